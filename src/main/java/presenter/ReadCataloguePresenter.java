/*
 * Reads the book id from the page arguments on creation; a missing bundle sets it to zero, and
 * isAvailable treats any id that is not positive as unavailable.
 */
package presenter;

import android.os.Bundle;

import com.dralaro.reader.read.ui.fragment.ReadCatalogueFragment;

import book.ReaderBook;

/**
 * 独立目录页 (openReadCatalogue): 书的目录与书签
 */
public class ReadCataloguePresenter extends ReaderBook<ReadCatalogueFragment> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getView().getArguments();
        bookId = args == null ? 0 : args.getInt("bookId");
    }

    public boolean isAvailable() {
        return bookId > 0;
    }
}
