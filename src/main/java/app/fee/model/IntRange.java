/*
 * Mutable pair of int bounds, stored exactly as passed, with no ordering check.
 */
package app.fee.model;

public class IntRange {
    public int start;
    public int end;

    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
