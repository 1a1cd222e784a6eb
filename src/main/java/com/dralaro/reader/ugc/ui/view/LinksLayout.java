/*
 * Builds a vertical list of tappable link rows, rebuilt from title/URL pairs each time setLinks
 * runs. setLinks hides the layout for a null or empty list. Otherwise it clears the old rows and
 * calls addLinkItem for each entry, passing first/last flags. addLinkItem builds a FrameLayout row
 * with a link icon and a title and opens the pair's second value on tap. itemPadding and textColor
 * are set by initView, which every constructor calls.
 */
package com.dralaro.reader.ugc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

import java.util.List;

import app.router.RouteLauncher;

import res.Dimens;

import widget.TextViewFactory;

public class LinksLayout extends LinearLayout {

    //item间间距
    public int itemPadding;
    /**
     * Used as both the icon tint and the title colour of every row.
     */
    public int textColor;

    public LinksLayout(Context context) {
        super(context);
        initView();
    }

    public LinksLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinksLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LinksLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        itemPadding = Dimens.spacingSmall;
        textColor = ResourceUtil.getColor(R.color.BranColor_Main_D);
    }

    public void setLinks(List<Pair<String, String>> data) {
        // A null or empty list only hides the view; rows from an earlier call stay attached but
        // are not shown.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                Pair<String, String> link = data.get(i);
                // Rows get half of itemPadding above and below, except that the first row gets
                // none on top and the last none at the bottom. Neighbours are therefore spaced by
                // one full itemPadding. For 3 rows with padding p: (0, p/2), (p/2, p/2), (p/2, 0).
                // A single row gets both flags and no padding.
                addLinkItem(link, 0 == i, i == data.size() - 1);
            }
        }
    }

    private void addLinkItem(Pair<String, String> link, boolean isTopItem, boolean isBottomItem) {
        // Null entries add no row, and the first/last flags were computed from the index, not from
        // the rows actually added.
        if (link == null) {
            return;
        }
        FrameLayout root = new FrameLayout(getContext());
        root.setPadding(0, isTopItem ? 0 : itemPadding / 2, 0, isBottomItem ? 0 : itemPadding / 2);
        root.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(root);
        root.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // link.first is the displayed title and link.second is the URL opened on tap.
                RouteLauncher.openUrl(link.second);
            }
        });

        //icon, padding(相对parent), 标题(相对icon右)
        int iconSize = Dimens.iconSize;
        ImageView icon = TextViewFactory.createImageView(getContext());
        icon.setImageDrawable(ImageUtil.getVectorDrawable(R.drawable.ic_link, textColor, iconSize));
        FrameLayout.LayoutParams paramIcon = new FrameLayout.LayoutParams(iconSize, iconSize);
        paramIcon.gravity = Gravity.CENTER_VERTICAL;
        root.addView(icon, paramIcon);

        TextView title = TextViewFactory.createTextView(getContext());
        title.setText(link.first);
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTitle.gravity = Gravity.CENTER_VERTICAL;
        // Inside a FrameLayout children overlap, so a left margin of iconSize plus iconTextGap is
        // what places the title to the right of the icon.
        paramTitle.leftMargin = iconSize + Dimens.iconTextGap;
        root.addView(title, paramTitle);
    }

}
