package formatdata;

import com.dralaro.reader.ugc.model.bean.SearchBookBean;

import text.TextFormatter;

/**
 * A chosen book as a mention in post text: 《name》 in the brand colour, linked to the book id.
 */
public class SearchBookFormatData extends TextFormatter.FormatData {
    public final int bookId;

    public SearchBookFormatData(SearchBookBean book) {
        super(book.charSequence(), book.color());
        this.bookId = book.bookId;
    }
}
