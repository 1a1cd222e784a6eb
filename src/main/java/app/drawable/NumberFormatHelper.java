package app.drawable;

/** NumberFormatUtil under the name the role / comment tags use. */
public class NumberFormatHelper extends NumberFormatUtil {
}
