/*
 * Inflates the bookshelf grid item layout into this ConstraintLayout and keeps references to its
 * cover, name, state, red tip and selection views for a view holder to fill in. TYPE_ITEM is the
 * view-type key that BookShelfLayout registers with its adapter together with the holder class.
 */
package com.dralaro.reader.bookshelf.ui.weight;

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
    public static final int TYPE_ITEM = 1;
    public ViewGroup rootLayout;
    public ViewGroup statusLayout;
    public BookShelfCoverView coverView;
    public TextView nameView;
    public TextView stateView;
    public View redTipView;

    public View selectView;
    public TextView selectLabelView;

    public BookShelfItemVIew(Context context) {
        super(context);
        initView();
    }

    /**
     * The padding is set on this view before inflation, so the inflated children sit inside it.
     */
    private void initView() {
        setPadding(ResourceUtil.getDimen(R.dimen.dp_11), ResourceUtil.getDimen(R.dimen.dp_10),
                ResourceUtil.getDimen(R.dimen.dp_11), ResourceUtil.getDimen(R.dimen.dp_10));
        // Inflating with this view as the root attaches the children directly, and every following
        // findViewById depends on these ids existing in item_book_shelf.
        LayoutInflater.from(getContext()).inflate(R.layout.item_book_shelf, this);
        this.rootLayout = findViewById(R.id.layout_root);
        this.coverView = findViewById(R.id.book_shelf_cover);
        this.nameView = findViewById(R.id.book_shelf_name);
        this.stateView = findViewById(R.id.book_shelf_state);
        this.redTipView = findViewById(R.id.book_shelf_red_tip);
        this.statusLayout = findViewById(R.id.layout_status);
        this.selectLabelView = findViewById(R.id.tv_select_label);
        this.selectView = findViewById(R.id.view_select);

        // Gives the red tip a rounded shape built from dp_8 and the notification red color,
        // instead of relying on a background from the layout.
        Drawable d = ImageUtil.getShapeRoundBg(0,0, ResourceUtil.getDimen(R.dimen.dp_8), ResourceUtil.getColor(R.color.FunctionColor_NotificationRed));
        redTipView.setBackground(d);

    }

    /**
     * Shows or hides the name and state lines together, for example with View.GONE to leave only
     * the cover.
     */
    public void setTextVisibility(int visibility) {
        nameView.setVisibility(visibility);
        stateView.setVisibility(visibility);
    }
}
