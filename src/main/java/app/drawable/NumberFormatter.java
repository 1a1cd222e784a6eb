package app.drawable;

/** NumberFormatUtil under the name the role page uses. */
public class NumberFormatter extends NumberFormatUtil {
}
