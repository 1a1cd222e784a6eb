/*
 * Unsigned counterpart of the range arithmetic. Ints and longs are treated as unsigned through
 * UIntMath and UIntCompat or ULongCompat, so remainders and start/end comparisons ignore the sign
 * bit when finding the last element of a stepped progression.
 */
package ranges;

import unsigned.UIntCompat;
import unsigned.UIntMath;
import unsigned.ULongCompat;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

public final class ProgressionKt {
    public static final int differenceModulo(int a, int b, int c) {
        // Remainders are unsigned; when remA is below remB, the difference wraps and c is added
        // back, so a=1, b=2, c=3 gives 1 - 2 wrapped, plus 3, which is 2.
        int remA = UIntMath.uintRemainder(a, c);
        int remB = UIntMath.uintRemainder(b, c);
        int allow = UIntMath.uintCompare(remA, remB);
        int res = UIntCompat.of(remA - remB);
        return allow < 0 ? UIntCompat.of(res + c) : res;
    }

    public static final long differenceModulo(long a, long b, long c) {
        long remA = UIntMath.ulongRemainder(a, c);
        long remB = UIntMath.ulongRemainder(b, c);
        int allow = UIntMath.ulongCompare(remA, remB);
        long res = ULongCompat.of(remA - remB);
        return allow < 0 ? ULongCompat.of(res + c) : res;
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // start and end compare as unsigned, so an end of -1 counts as the largest value and a
            // range from 0 to it still counts as ascending.
            return UIntMath.uintCompare(start, end) < 0 ? UIntCompat.of(end - differenceModulo(end, start, UIntCompat.of(step))) : end;
        }
        // Reaching here with step not negative means the step is zero.
        if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        }
        // A negative step is negated and passed on as the unsigned modulus, as in the signed
        // version.
        return UIntMath.uintCompare(start, end) > 0 ? UIntCompat.of(end + differenceModulo(start, end, UIntCompat.of(-step))) : end;
    }

    @PublishedApi
    @SinceKotlin(version = "1.3")
    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0) {
            return UIntMath.ulongCompare(start, end) < 0 ? ULongCompat.of(end - differenceModulo(end, start, ULongCompat.of(step))) : end;
        }
        if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        }
        return UIntMath.ulongCompare(start, end) > 0 ? ULongCompat.of(end + differenceModulo(start, end, ULongCompat.of(-step))) : end;
    }
}
