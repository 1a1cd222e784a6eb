/*
 * Horizontal scrolling strip that shows up to five text tags. The constructor builds a fixed pool
 * of five hidden tag views inside a horizontal container, and setTags only toggles and fills those
 * views rather than creating new ones. The strip starts hidden and appears only when setTags
 * receives a non-empty list.
 */
package com.dralaro.reader.ugc.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralaro.reader.R;
import com.dralaro.reader.widget.widget.BKNHorizontalScrollView;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

/**
 * 横向滚动展示标签的布局
 */
public class HroScrollLableLayout extends BKNHorizontalScrollView {

    public int tagSpacing = ResourceUtil.getDimen(R.dimen.dp_5);
    public int startPadding = ResourceUtil.getDimen(R.dimen.dp_8);

    public LinearLayout tagContainer;

    public HroScrollLableLayout(Context context) {
        this(context, null);
    }

    public HroScrollLableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HroScrollLableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Stays hidden until setTags gets at least one tag.
        setVisibility(GONE);
        // Fixed 26dp height, set as FrameLayout params whatever the later parent is.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dp_26));
        setLayoutParams(params);

        tagContainer = new LinearLayout(getContext());
        tagContainer.setPadding(startPadding, 0, 0, 0);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Exactly five tag views are created up front, and setTags reuses this pool, so at most
        // five tags can ever show.
        for (int i = 0; i < 5; ++i) {
            tagContainer.addView(createTagView());
        }
        addView(tagContainer);
    }

    private StarTagTextView createTagView() {
        final StarTagTextView tagView = new StarTagTextView(getContext());
        tagView.setVisibility(GONE);
        // Casts the view's existing params, so StarTagTextView must already carry LinearLayout
        // params.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
        layoutParams.setMargins(0, 0, tagSpacing, tagSpacing * 2);
        // Left and right are overwritten after setMargins: with tagSpacing of 5dp the result is
        // left 0, top 0, right 10dp, bottom 10dp.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = tagSpacing * 2;
        return tagView;
    }

    public void setTags(List list) {
        // 隐藏
        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // 控制已有标签
        for (int i = 0; i < 5; ++i) {
            if (tagContainer != null) {
                final View tagView = tagContainer.getChildAt(i);
                // 有需填充的标签
                if (i < list.size()) {
                    tagView.setVisibility(VISIBLE);
                    // A non-String entry makes its view visible but leaves the view's previous
                    // text in place.
                    if (list.get(i) instanceof String) {
                        final StarTagTextView tagTextView = (StarTagTextView) tagView;
                        tagTextView.setText((String) list.get(i));
                    }
                } else {
                    tagView.setVisibility(GONE);
                }
            }
        }

    }
}
