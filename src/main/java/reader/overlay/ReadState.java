package reader.overlay;

import android.content.Context;
import android.view.ViewGroup;

import app.chapter.ChapterAdBlock;
import engine.ReadContext;

/**
 * Insert view for image ad blocks; it has no content view, so such a block shows nothing.
 */
public class ReadState extends AdBaseView<ChapterAdBlock> {

    public ReadState(ReadContext readContext, Context context) {
        super(readContext, context, ChapterAdBlock.class);
    }

    @Override
    public ViewGroup getContentView() {
        return null;
    }
}
