package reader.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.chapter.ChapterBlock;
import engine.ReadContext;
import stat.StatUtil;

/**
 * Base of the inline insert views: a view draws and takes touches only for blocks of its own type;
 * the subclass binds the block to its content view, which is drawn at the block's rectangle.
 */
public abstract class AdBaseView<T extends ChapterBlock> {

    public final ReadContext readContext;
    public final Context context;
    public final Class<T> blockClass;

    public AdBaseView(ReadContext readContext, Context context, Class<T> blockClass) {
        this.readContext = readContext;
        this.context = context;
        this.blockClass = blockClass;
    }

    /** The laid-out view drawn into the page; null draws nothing. */
    public abstract ViewGroup getContentView();

    public boolean onTouchEvent(T data, MotionEvent event) {
        return false;
    }

    public void bindAndMeasure(boolean nightMode, T data, int width, int height, int paddingLeft) {
    }

    /** Draws the block when it is this view's type; returns whether it was. */
    public boolean draw(Canvas canvas, boolean nightMode, ChapterBlock block, int top, int height) {
        if (!blockClass.isInstance(block)) {
            return false;
        }
        bindAndMeasure(nightMode, blockClass.cast(block), canvas.getWidth(), height, LineSpaceSettings.getPaddingHorizontal());
        ViewGroup view = getContentView();
        if (view != null) {
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        return true;
    }

    public boolean onTouch(ChapterBlock block, MotionEvent event) {
        return blockClass.isInstance(block) && onTouchEvent(blockClass.cast(block), event);
    }

    /** Reports a tap on the block (its type, title and id), like the shown events of ReadAdManager. */
    public void reportClick(String adType, String name, String adId) {
        StatUtil.onEvent("bookRead_ADClick", "ADType", adType, "ADName", name, "ADId", adId);
    }

    /** Redraws the page so changed content shows. */
    public void refresh() {
        readContext.refreshUi();
    }
}
