package app.drawable;

/** NumberFormatUtil under the name the reply tags use. */
public class CountFormatter extends NumberFormatUtil {
}
