/*
 * Draws a chapter insert block as a small view tree: an outer frame holding a vertical column with
 * a bold title line and a hidden-by-default count line. The tree is built once, then rebound,
 * measured and laid out by hand on each bindAndMeasure call. Binding also fills the two Rects that
 * onTouchEvent uses as hit areas, so it must run before touches are handled. A release that the
 * inner views consume inside the title area sets the block's seq to a random value and calls
 * refresh; the next bind shows that value in the count line.
 */
package reader.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.theme.ThemeFrameLayout;
import com.dralaro.reader.theme.ThemeLinearLayout;
import com.dralaro.reader.theme.ThemeTextView;
import com.dralaro.utils.ResourceUtil;

import app.chapter.ChapterRandomBlock;
import engine.ReadContext;
import res.Dimens;

/**
 * 显示章节插入块信息的视图
 */
public class ChapterAdHintView extends AdBaseView<ChapterRandomBlock> {

    /**
     * Outer frame returned as the content view; it is null until the first bindAndMeasure, so
     * onTouchEvent does nothing before then.
     */
    public ThemeFrameLayout container;
    /**
     * After each re-layout this holds the outer frame's global visible rect; onTouchEvent uses
     * only its top and bottom.
     */
    public Rect titleBounds;
    public String title;
    /**
     * After each re-layout this holds the title view's rect, so the tap that rerolls seq must land
     * on the title line.
     */
    public Rect countBounds;
    /**
     * Last seq written to the count line; it starts at 0, which matches the count line's initial
     * GONE state.
     */
    public int lastCount;
    public ThemeTextView titleView;
    public ThemeTextView countView;

    public ChapterAdHintView(@NonNull ReadContext adManager, @NonNull Context context) {
        super(adManager, context, ChapterRandomBlock.class);
    }

    @Override
    public ViewGroup getContentView() {
        return container;
    }

    /**
     * Passes the event to the view tree first; the result is true for any release the tree
     * consumes, or for an unconsumed release whose y lies strictly between titleBounds.top and
     * titleBounds.bottom.
     */
    @Override
    public boolean onTouchEvent(ChapterRandomBlock data, MotionEvent event) {
        boolean isTouched = false;
        if (container != null) {
            // 填充布局只做内部点击事件的传递
            boolean consumeFlag = container.dispatchTouchEvent(event);
            final int y = (int) event.getY();

            // 内部点击事件只处理up透出的事件
            if (consumeFlag && event.getAction() == MotionEvent.ACTION_UP) {
                final int x = (int) event.getX();
                // The new seq is (int)(random * 100), so it is 0 to 99; a 0 hides the count line
                // on the next bind, and any other value shows it.
                if (countBounds.contains(x, y)) {
                    data.seq = (int) (Math.random() * 100);
                    refresh();
                }
                // 被消费的抬起事件都视为已处理
                isTouched = true;
            }

            // 未被消费的抬起事件落在容器范围内时也视为已处理
            if (!isTouched && event.getAction() == MotionEvent.ACTION_UP &&
                    y > titleBounds.top && y < titleBounds.bottom) {
                // Claims the release so it does not pass on to other handlers, even though nothing
                // inside consumed it.
                return true;
            }
        }
        return isTouched;
    }

    /**
     * Builds the views on first use, then updates only what changed (title text, count, side
     * padding) and re-measures only when something changed or the size differs.
     */
    @Override
    public void bindAndMeasure(boolean pageChanged, ChapterRandomBlock data, int width, int height, int paddingLeft) {
        super.bindAndMeasure(pageChanged, data, width, height, paddingLeft);
        boolean needLayoutChanged = false;
        if (container == null) {
            container = new ThemeFrameLayout(context);
            // This local column shadows the field; inside this block container means the column
            // and this.container means the outer frame, and from the null check on, container
            // means the frame again.
            ThemeLinearLayout container = new ThemeLinearLayout(context);
            container.setBackgroundColor(Color.parseColor("#0D00FF00"));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setPadding(Dimens.paddingLarge, Dimens.spacingLarge, Dimens.paddingLarge, Dimens.spacingLarge);
            this.container.addView(container);

            titleBounds = new Rect();
            final int TITLE_TEXT_COLOR = ResourceUtil.getColor(R.color.Reading_Text_80);
            final int TITLE_TEXT_COLOR_NIGHT = ResourceUtil.getColor(R.color.Reading_Text_80_night);
            final int PADDING_TEXT = Dimens.paddingMedium;
            titleView = new ThemeTextView(context);
            titleView.setBackgroundColor(Color.parseColor("#0D0000FF"));
            // Being clickable lets the title consume taps, which is what makes consumeFlag true in
            // onTouchEvent.
            titleView.setClickable(true);
            titleView.setTextColor(TITLE_TEXT_COLOR);
            titleView.setPadding(PADDING_TEXT, PADDING_TEXT, PADDING_TEXT, PADDING_TEXT);
            titleView.setNightTextColor(TITLE_TEXT_COLOR_NIGHT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
            titleView.getPaint().setFakeBoldText(true);
            // Weight 17 with WRAP_CONTENT heights shares the column's leftover height between
            // title and count in proportion to their weights.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 17);
            container.addView(titleView, titleLayoutParams);


            this.countBounds = new Rect();
            final int COUNT_TEXT_COLOR = ResourceUtil.getColor(R.color.Reading_Text_80);
            final int COUNT_TEXT_COLOR_NIGHT = ResourceUtil.getColor(R.color.Reading_Text_80_night);
            final int PADDING_BOTTOM = Dimens.edgeInset;
            final int PADDING_TOP = Dimens.paddingMedium;

            countView = new ThemeTextView(context);
            countView.setBackgroundColor(Color.parseColor("#0DFF0000"));
            countView.setTextColor(COUNT_TEXT_COLOR);
            countView.setNightTextColor(COUNT_TEXT_COLOR_NIGHT);
            countView.setGravity(Gravity.CENTER);
            countView.setVisibility(View.GONE);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.titleTextSize);
            // The count line has a fixed height of Dimens.edgeInset rather than wrapping its text.
            LinearLayout.LayoutParams countLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PADDING_BOTTOM, 17);
            countLayoutParams.topMargin = PADDING_TOP;
            container.addView(countView, countLayoutParams);
        }


        // With null data the views are still created, but nothing is rebound, measured or
        // re-themed.
        if (data == null) {
            return;
        }


        // Example: height 300, dirty true, tag "A" gives "300 - 左右留白 - A"; with dirty false it is
        // "300 - A".
        String titleText = data.height + " - " + (data.dirty ? "左右留白 - " : "") + data.tag;
        if (!TextUtils.equals(titleView.getText(), titleText)) {
            title = data.tag;
            titleView.setText(titleText);

            needLayoutChanged = true;
        }

        // Example: seq 42 after 0 shows the line with "42"; a later seq of 0 hides it again.
        if (lastCount != data.seq) {
            lastCount = data.seq;
            if (lastCount == 0) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(lastCount));
            }

            needLayoutChanged = true;
        }

        // 需要左右留白时按左边距设置内边距
        if (ReadSettings.isSimulationPageTurn() && data.dirty) {
            // Only the left padding is compared, but both sides are set and the vertical padding
            // is cleared to 0.
            if (container.getPaddingLeft() != paddingLeft) {
                container.setPadding(paddingLeft, 0, paddingLeft, 0);
                needLayoutChanged = true;
            }
        } else {
            // 否则恢复为0
            if (container.getPaddingLeft() > 0) {
                container.setPadding(0, 0, 0, 0);
                needLayoutChanged = true;
            }
        }


        // The height given to measure is clamped: with data.height 500 and height 400 the frame is
        // measured at 400 pixels tall.
        if (needLayoutChanged || container.getWidth() != width || container.getHeight() != data.height) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(data.height, height), View.MeasureSpec.EXACTLY);
            container.measure(widthMeasureSpec, heightMeasureSpec);
            container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
            // These rects become the touch hit areas, so they must be taken after layout.
            container.getGlobalVisibleRect(titleBounds);
            titleView.getGlobalVisibleRect(countBounds);
            int top = countBounds.top;
        }
        // Runs on every bind that has data, even when nothing was re-measured.
        container.updateTheme(pageChanged);
    }
}
