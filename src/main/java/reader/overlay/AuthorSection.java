/*
 * Holds one ChapterAuthorHeaderLayout and lays it out at a given width so that it can be drawn
 * onto a canvas.
 */
package reader.overlay;

import android.content.Context;

import com.dralaro.reader.read.ui.view.ChapterAuthorHeaderLayout;

/**
 * 章末作者特征区的标题 (ChapterAuthorHeaderLayout), 按内容宽度排好供 Canvas 绘制
 */
public class AuthorSection {
    private final ChapterAuthorHeaderLayout layout;

    public AuthorSection(Context context) {
        layout = new ChapterAuthorHeaderLayout(context);
    }

    public ChapterAuthorHeaderLayout getLayout() {
        return layout;
    }

    public void setWidth(int width) {
        // Width comes from the caller and height from the layout's own content height, read at the
        // time of this call.
        ReadEngineHelper.measureAndLayout(layout, width, layout.getContentHeight());
    }

    public void setNightMode(boolean nightMode) {
        layout.setNightMode(nightMode);
    }
}
