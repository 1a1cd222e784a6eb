/*
 * Draws multi-picture album blocks into the page. On the first bind it builds a FrameLayout with a
 * center-cropped ImageView under a MultiPicTopView. Each time a different block is bound, it loads
 * the album's current picture from its local file. Selection is separate from drawing: show stores
 * a block name, and onFloatTouch accepts touches only on the block with that name, remembers it,
 * and calls listener.edit on finger-up. hide clears both.
 */
package reader.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralaro.reader.read.ui.view.MultiPicTopView;

import app.chapter.ChapterAlbumBlock;
import app.chapter.ChapterBlock;
import engine.ReadContext;
import image.ImageLoader;

/**
 * Insert view for multi-picture blocks: draws the album's current picture under the multi-picture view, remembers the
 * block shown on the current page; a tap on it asks the listener to open the editor.
 */
public class FloatAdView extends AdBaseView<ChapterAlbumBlock> {

    /**
     * This class only ever calls edit.
     */
    public interface Listener {
        void edit();

        void onCancel();
    }

    public final Listener listener;
    /**
     * Name of the block allowed to take touches; null means no block does.
     */
    public String selectedId;
    public ChapterAlbumBlock selectedBlock;
    public FrameLayout container;
    public MultiPicTopView albumView;
    public ImageView pictureView;
    /**
     * Last bound block. It is compared by reference, so drawing the same block again skips setting
     * the album and reloading the picture.
     */
    public ChapterAlbumBlock boundBlock;

    public FloatAdView(ReadContext readContext, Context context, Listener listener) {
        super(readContext, context, ChapterAlbumBlock.class);
        this.listener = listener;
    }

    @Override
    public ViewGroup getContentView() {
        return container;
    }

    @Override
    public void bindAndMeasure(boolean nightMode, ChapterAlbumBlock data, int width, int height, int paddingLeft) {
        if (container == null) {
            container = new FrameLayout(context);
            // Of this callback, only refresh does anything: it redraws the page.
            albumView = new MultiPicTopView(context, false, new MultiPicTopView.Callback() {
                @Override
                public void refresh() {
                    FloatAdView.this.refresh();
                }

                @Override
                public void onTap(MotionEvent e) {
                }

                @Override
                public void onVisibleChanged(boolean cleared) {
                }

                @Override
                public void onBack() {
                }

                @Override
                public void onMoreClick() {
                }
            });
            pictureView = new ImageView(context);
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(pictureView);
            // Added after pictureView, so the album view draws on top of the picture.
            container.addView(albumView);
        }
        if (boundBlock != data) {
            boundBlock = data;
            // The album starts at index 0; the picture below is then chosen by the album view's
            // pageIndex.
            albumView.setAlbumBlock(data, 0);
            // 当前图片: 已下载的图集 (imageLocalPath)
            pictureView.setImageBitmap(ImageLoader.loadLocal(albumView.content.albumList.get(albumView.content.pageIndex).imageLocalPath, width, height));
        }
        // Measure and layout run on every bind, because width and height can differ between draws.
        ReadEngineHelper.measureAndLayout(container, width, height);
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
        // Returns the selected block's height2 field. It is -1 before any accepted touch and after
        // hide.
        return selectedBlock == null ? -1 : selectedBlock.height2;
    }

    public boolean onFloatTouch(ChapterBlock block, MotionEvent e) {
        // Touches on other block types, or on a block whose name differs from selectedId, are left
        // for other handlers.
        if (!(block instanceof ChapterAlbumBlock) || selectedId == null || !selectedId.equals(block.name)) {
            return false;
        }
        selectedBlock = (ChapterAlbumBlock) block;
        // Down and move events are also consumed, so the gesture stays here, but only finger-up
        // calls edit.
        if (e.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.edit();
        }
        return true;
    }
}
