/*
 * Linear search for an int in an array; a null or empty array returns false.
 */
package app.drawable;

public class IntArrayUtil {

    public static boolean contains(final int[] ints, final int i) {
        if (ints == null || ints.length <= 0)return false;
        for (int e : ints) {
            if (e == i) {
                return true;
            }
        }
        return false;
    }

}
