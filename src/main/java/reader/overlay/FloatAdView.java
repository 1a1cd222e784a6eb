package reader.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.chapter.ChapterAlbumBlock;
import app.chapter.ChapterBlock;
import engine.ReadContext;

/**
 * Insert view for multi-picture blocks: remembers the block shown on the current page; a tap on it
 * asks the listener to open the editor. It has no content view of its own.
 */
public class FloatAdView extends AdBaseView<ChapterAlbumBlock> {

    public interface Listener {
        void edit();

        void onCancel();
    }

    public final Listener listener;
    public String selectedId;
    public ChapterAlbumBlock selectedBlock;

    public FloatAdView(ReadContext readContext, Context context, Listener listener) {
        super(readContext, context, ChapterAlbumBlock.class);
        this.listener = listener;
    }

    @Override
    public ViewGroup getContentView() {
        return null;
    }

    public void show(String id) {
        selectedId = id;
    }

    public void hide() {
        selectedId = null;
        selectedBlock = null;
    }

    /** The paragraph the tapped block stands at, or -1. */
    public int getSelectedId() {
        return selectedBlock == null ? -1 : selectedBlock.height2;
    }

    public boolean onFloatTouch(ChapterBlock block, MotionEvent e) {
        if (!(block instanceof ChapterAlbumBlock) || selectedId == null || !selectedId.equals(block.name)) {
            return false;
        }
        selectedBlock = (ChapterAlbumBlock) block;
        if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.edit();
        }
        return true;
    }
}
