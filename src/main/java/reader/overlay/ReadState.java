/*
 * Draws image blocks as a vertical LinearLayout with one equally weighted ImageView per album
 * item. Views are rebuilt and images requested only when a different block is bound. Each loaded
 * bitmap triggers a page redraw. A finger-up inside the container, on a block with an adUrl,
 * reports a click and opens the link.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;

import app.chapter.ChapterAdBlock;
import app.router.RouteLauncher;
import engine.ReadContext;
import image.ImageLoadCallback;
import image.ImageLoader;

/**
 * Insert view for image blocks: the block's pictures (loaded and kept by ReadAdManager) one above
 * the other; a tap opens the block's link when it has one.
 */
public class ReadState extends AdBaseView<ChapterAdBlock> {

    public LinearLayout container;
    /**
     * Compared by reference; rebinding the same block keeps the existing views and bitmaps.
     */
    public ChapterAdBlock boundBlock;

    public ReadState(ReadContext readContext, Context context) {
        super(readContext, context, ChapterAdBlock.class);
    }

    @Override
    public ViewGroup getContentView() {
        return container;
    }

    @Override
    public void bindAndMeasure(boolean nightMode, ChapterAdBlock data, int width, int height, int paddingLeft) {
        if (container == null) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
        }
        if (boundBlock != data) {
            boundBlock = data;
            container.removeAllViews();
            for (AdAlbumItemBean item : data.albums) {
                final ImageView image = new ImageView(context);
                // Height 0 with weight 1 gives each image an equal share of the height: three
                // items in 600 px get 200 px each.
                container.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                // The requested size is the full width by the height divided by the item count,
                // matching one row's share. An empty albums array adds no views, so that division
                // never runs.
                ImageLoader.load(item.imageUrl, item.imageLocalPath, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                        // The page is a canvas drawing, not a live view tree, so a new bitmap
                        // shows only after the page is redrawn.
                        refresh();
                    }
                }, width, height / data.albums.length, ImageLoader.getDefaultOptions());
            }
        }
        ReadEngineHelper.measureAndLayout(container, width, height);
    }

    @Override
    public boolean onTouchEvent(ChapterAdBlock data, MotionEvent event) {
        // Blocks without a link, and touches above or below the container's height, are not
        // consumed.
        if (container == null || TextUtils.isEmpty(data.adUrl) || event.getY() < 0 || event.getY() > container.getHeight()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The block name is reported as both ADName and ADId.
            reportClick("图片", data.name, data.name);
            RouteLauncher.openUrl(data.adUrl);
        }
        return true;
    }
}
