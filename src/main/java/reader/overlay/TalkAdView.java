package reader.overlay;

import android.content.Context;
import android.view.ViewGroup;

import app.chapter.ChapterTalkBlock;
import engine.ReadContext;

/**
 * Insert view for topic blocks; it has no content view, so a topic block shows nothing and takes no height.
 */
public class TalkAdView extends AdBaseView<ChapterTalkBlock> {

    public TalkAdView(ReadContext readContext, Context context) {
        super(readContext, context, ChapterTalkBlock.class);
    }

    @Override
    public ViewGroup getContentView() {
        return null;
    }

    public int getBlockHeight() {
        return 0;
    }
}
