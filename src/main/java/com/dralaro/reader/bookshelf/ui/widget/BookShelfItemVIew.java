/*
 * A single grid cell for one bookshelf entry. The constructor inflates item_book_shelf into this
 * ConstraintLayout, looks up the cover, name, state, red-tip and selection views, and exposes them
 * as public fields for callers to fill. It also pads the cell and gives the red tip a rounded red
 * background.
 */
package com.dralaro.reader.bookshelf.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralaro.reader.R;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;

public class BookShelfItemVIew extends ConstraintLayout {

    public static final int DEFAULT_STATE = 1;

    public BookShelfCoverView coverView;
    public TextView nameView;
    public TextView stateView;
    public View redTipView;
    public ViewGroup rootLayout;
    public ViewGroup statusLayout;
    public TextView selectLabelView;
    public View selectView;

    public BookShelfItemVIew(Context context) {
        super(context);
        initViews();
    }

    // 初始化视图
    private void initViews() {
        setPadding(ResourceUtil.getDimen(R.dimen.dp_11), ResourceUtil.getDimen(R.dimen.dp_10), ResourceUtil.getDimen(R.dimen.dp_11), ResourceUtil.getDimen(R.dimen.dp_10));
        // Passing this as the root attaches the inflated views directly to the cell. The
        // findViewById calls below need those ids to exist in the layout, otherwise the fields
        // stay null and the setBackground call further down throws.
        LayoutInflater.from(getContext()).inflate(R.layout.item_book_shelf, this);

        // 初始化视图
        rootLayout = findViewById(R.id.layout_root);
        coverView = findViewById(R.id.book_shelf_cover);
        nameView = findViewById(R.id.book_shelf_name);
        stateView = findViewById(R.id.book_shelf_state);
        redTipView = findViewById(R.id.book_shelf_red_tip);
        statusLayout = findViewById(R.id.layout_status);
        selectLabelView = findViewById(R.id.tv_select_label);
        selectView = findViewById(R.id.view_select);
        // A rounded shape with an 8dp radius in the notification red color.
        Drawable background = ImageUtil.getShapeRoundBg(0, 0, ResourceUtil.getDimen(R.dimen.dp_8), ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
        redTipView.setBackground(background);
    }

    /**
     * Name and state always share one visibility, so callers pass View.VISIBLE, INVISIBLE or GONE
     * once for both.
     */
    public void setTextVisibility(int visibility) {
        nameView.setVisibility(visibility);
        stateView.setVisibility(visibility);
    }
}
