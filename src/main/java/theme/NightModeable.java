package theme;

/** A view that repaints itself for night mode; returns whether the mode changed. */
public interface NightModeable {
    boolean setNightMode(boolean night);
}
