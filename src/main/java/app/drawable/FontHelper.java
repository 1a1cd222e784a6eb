package app.drawable;

/** TextStyleUtil under the name the role / comment tags use. */
public class FontHelper extends TextStyleUtil {
}
