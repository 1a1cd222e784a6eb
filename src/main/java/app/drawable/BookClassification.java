package app.drawable;

/** Four values kept together (a book's classification levels, a button's stroke and radii, a row's views). */
public class BookClassification<A, B, C, D> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public BookClassification(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
