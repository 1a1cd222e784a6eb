package app.drawable;

/** DrawableUtil under the name some views use. */
public class DrawableLoader extends DrawableUtil {
}
