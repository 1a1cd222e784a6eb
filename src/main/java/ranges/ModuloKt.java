/*
 * Computes the last element that a stepped int or long range actually reaches. It relies on a
 * modulo that returns a value in [0, b) for positive b.
 */
package ranges;

import kotlin.PublishedApi;

public final class ModuloKt {
    public static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final long differenceModulo(long a, long b, long c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    @PublishedApi
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // With start 1, end 11, step 3: differenceModulo(11, 1, 3) = mod(2 - 1, 3) = 1, so the
            // last element is 10.
            return start < end ? end - differenceModulo(end, start, step) : end;
        }
        if (step < 0) {
            // A negative step uses -step as the modulus; start 10, end 1, step -4 gives 1 + mod(2
            // - 1, 4) = 2.
            return start > end ? end + differenceModulo(start, end, -step) : end;
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    @PublishedApi
    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0) {
            return start < end ? end - differenceModulo(end, start, step) : end;
        }
        if (step < 0) {
            return start > end ? end + differenceModulo(start, end, -step) : end;
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    public static final int mod(int a, int b) {
        int mod = a % b;
        // Java's % keeps the sign of a, so mod(-7, 3) first gives -1 and is then shifted to 2.
        return mod >= 0 ? mod : mod + b;
    }

    public static final long mod(long a, long b) {
        long mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }
}
