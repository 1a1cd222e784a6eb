/*
 * Shows a reaction icon over a paragraph tag after a reaction is posted. The constructor adds a
 * hidden image view to the root layout, sized like a highlighted tag. applyLocation positions it
 * through its margins, showAttitude fills and shows it, and updateAnchor or hide take it away. The
 * helper also remembers, for its own lifetime, which reaction types have had their icon shown.
 */
package readui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.chapter.ParagraphCountInfo;
import engine.ReadContext;
import reader.overlay.ParagraphTagDrawer;
import reader.overlay.ThemeSettings;

/**
 * 段评表态动画: 发表表态后在段落标签处显示表态图标, 翻页或滚动时隐藏
 */
public class PageDrawHelper {

    public static class AttitudeView extends ImageView {
        public AttitudeView(Context context) {
            super(context);
        }

        public void hide() {
            setVisibility(GONE);
        }
    }

    public final AttitudeView attitudeView;
    private final ParagraphTagDrawer tagDrawer = new ParagraphTagDrawer();
    /**
     * One flag per reaction type; types outside 0..4 are never recorded.
     */
    private final boolean[] shown = new boolean[5];
    private int anchorParagraph = -1;

    public PageDrawHelper(Context context, ViewGroup rootLayout, ReadContext readContext, ThemeSettings settings) {
        attitudeView = new AttitudeView(context);
        attitudeView.setVisibility(ViewGroup.GONE);
        // Top-start gravity makes the margins set in applyLocation act as x and y offsets inside
        // rootLayout.
        rootLayout.addView(attitudeView, new FrameLayout.LayoutParams(tagDrawer.tagWidth, tagDrawer.tagHeightHighlight, Gravity.TOP | Gravity.START));
    }

    /** 表态类型是否已显示过动画; consume 时记为已显示 */
    public boolean isAttitudeShown(int attitude, boolean consume) {
        // The flag is read before it is set, so the first consuming call returns false:
        // isAttitudeShown(2, true) gives false and the next call for 2 gives true. An out-of-range
        // type always gives false.
        boolean result = attitude >= 0 && attitude < shown.length && shown[attitude];
        if (consume && attitude >= 0 && attitude < shown.length) {
            shown[attitude] = true;
        }
        return result;
    }

    /** location: 屏幕上的 x, y; 没有时放在段落标签处 */
    public void applyLocation(int[] location, ParagraphCountInfo info) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) attitudeView.getLayoutParams();
        // Explicit coordinates win over the paragraph's content rectangle; with neither, the
        // previous margins are kept.
        if (location != null && location.length >= 2) {
            params.leftMargin = location[0];
            params.topMargin = location[1];
        } else if (info != null) {
            params.leftMargin = info.contentRect.left;
            params.topMargin = info.contentRect.top;
        }
        attitudeView.setLayoutParams(params);
    }

    public void showAttitude(int attitude) {
        Drawable drawable = tagDrawer.getTagDrawable(attitude, true);
        // With no icon for this type, nothing is shown and the type is not marked.
        if (drawable == null) {
            return;
        }
        isAttitudeShown(attitude, true);
        attitudeView.setImageDrawable(drawable);
        attitudeView.setVisibility(ViewGroup.VISIBLE);
    }

    public void updateAnchor(int paragraphId, int pageId, int paddingHorizontal) {
        // Only a change of paragraph hides the icon; the same paragraph again leaves it visible.
        if (paragraphId != anchorParagraph) {
            anchorParagraph = paragraphId;
            hide();
        }
    }

    public void hide() {
        attitudeView.hide();
    }
}
