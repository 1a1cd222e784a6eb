/*
 * Holder for one book row in a list of per-book update notifications, inflated from the layout
 * named in @HolderLayoutId. initView looks up the views, styles the close button and registers its
 * click once. onBind then records bookId and position, fills the cover and name, shapes the
 * backgrounds from the row's first and last flags, and dims disabled rows. The click handler reads
 * bookId and the close button's alpha at click time, so it acts on the row most recently bound.
 */
package com.dralaro.reader.user.ui.holder;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.book.NotifySwitchListener;
import app.book.UpdateNotifyBean;
import res.Dimens;
import app.drawable.DrawableUtil;
import app.notify.BookUpdateNotify;
import app.profile.SwitchPresenter;
import app.router.ToastUtil;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseXmlHolder;
import com.dralaro.reader.base.recyclerview.HolderLayoutId;
import com.dralaro.reader.widget.image.BookCoverView;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.NetUtil;
import com.dralaro.utils.ResourceUtil;

/**
 * 最近不想更(含VIP)holder
 */
@HolderLayoutId(R.layout.item_auto_buy)
@SuppressLint("NonConstantResourceId")
public class UpdateNotifyItemHolder extends BaseXmlHolder<UpdateNotifyBean> {

    /**
     * Set on every onBind and read by the close click, which is registered only once in initView.
     */
    public int bookId;// 书籍id
    public int position;
    public BookCoverView bookCover; // 书籍封面
    public TextView bookNameView; // 书籍名
    public TextView cancelView; // 取消按钮/关闭按钮
    public FrameLayout frameRoot;
    public LinearLayout contentLayout; // 内容布局
    /**
     * innerPadding and the two radii are copied from shared Dimens constants in initView.
     */
    public int innerPadding; // 列表最上面和最下面的 padding
    public int floatCornerRadius; // 列表的圆角
    public int cardCornerRadius; // ContentCard的圆角

    public UpdateNotifyItemHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        int dimen5 = ResourceUtil.getDimen(R.dimen.dp_5);
        int dimen16 = ResourceUtil.getDimen(R.dimen.dp_16);

        innerPadding = Dimens.INNER_PADDING;
        floatCornerRadius = Dimens.FLOAT_CORNER_RADIUS;
        cardCornerRadius = Dimens.CARD_CORNER_RADIUS;

        frameRoot = itemView.findViewById(R.id.fl_root);
        contentLayout = itemView.findViewById(R.id.ll_root);
        bookCover = itemView.findViewById(R.id.auto_buy_item_book_cover);
        bookNameView = itemView.findViewById(R.id.auto_buy_item_book_name);
        cancelView = itemView.findViewById(R.id.auto_buy_item_cancel);

        // 封面尺寸
        bookCover.setCoverSize(ResourceUtil.getDimen(R.dimen.dp_36));
        cancelView.setText(ResourceUtil.getString(R.string.read_menu_close));
        cancelView.setTextColor(ResourceUtil.getColor(R.color.Text_60));
        cancelView.setBackgroundResource(R.drawable.shape_bg_floatcontentcardlight_dividedline_radius);

        // 关闭按钮
        LinearLayout.LayoutParams cancelViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelViewParams.rightMargin = dimen16;
        cancelView.setLayoutParams(cancelViewParams);
        cancelView.setPadding(dimen16, dimen5, dimen16, dimen5);
        // 关闭按钮点击事件
        cancelView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The close action goes ahead only when the presenter is a SwitchPresenter and the
                // button alpha is exactly 1, which onBind sets only for rows not marked disabled;
                // dimmed rows at 0.4 ignore the tap.
                if (presenter instanceof SwitchPresenter && cancelView.getAlpha() == 1) {
                    if (NetUtil.isInvalid()) {
                        ToastUtil.showToastRes(R.string.common_net_error);
                        return;
                    }
                    ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.push_book_switch_close_tip),
                            (which, params) -> {
                                // Notifications for bookId are switched off only when the dialog
                                // reports which == 11, with a NotifySwitchListener built around
                                // this holder.
                                if (which == 11) {
                                    BookUpdateNotify.setNotifyEnabled(false, bookId, new NotifySwitchListener(UpdateNotifyItemHolder.this));
                                }
                            }, null);
                }
            }
        });
    }

    @Override
    public void onBind(UpdateNotifyBean t, int i) {
        // A null item returns early, leaving the views as the previous bind left them.
        if (t == null) {
            return;
        }
        bookId = t.bookId;
        position = i;
        bookCover.setCoverWithFlags(t.coverUrl, false, t.type == 2);
        bookNameView.setText(t.bookName);

        // Lone row: the inner layout gets a drawable with both flags true at the float radius and
        // innerPadding top and bottom, while frameRoot gets a ContentCard drawable and
        // cardCornerRadius of bottom padding. A first row pads only the top, a last row pads only
        // the bottom and gets the same frameRoot treatment, and a middle row gets a flat color and
        // no padding.
        if (t.isFirst && t.isLast) {
            // 只有一个item
            GradientDrawable gd = DrawableUtil.createRoundDrawable(
                    ResourceUtil.getColor(R.color.Bg_FloatContentCardLight),
                    floatCornerRadius, true, true);
            contentLayout.setBackground(gd);
            contentLayout.setPadding(0, innerPadding, 0, innerPadding);

            gd = DrawableUtil.createRoundDrawable(
                    ResourceUtil.getColor(R.color.Bg_ContentCard),
                    cardCornerRadius, false, true);
            frameRoot.setBackground(gd);
            frameRoot.setPadding(0, 0, 0, cardCornerRadius);
        } else if (t.isFirst) {
            GradientDrawable gd = DrawableUtil.createRoundDrawable(
                    ResourceUtil.getColor(R.color.Bg_FloatContentCardLight),
                    floatCornerRadius, true, false);
            contentLayout.setBackground(gd);
            contentLayout.setPadding(0, innerPadding, 0, 0);
            // First and middle rows reset frameRoot padding to 0 so a recycled last-row holder
            // does not keep its bottom gap.
            frameRoot.setPadding(0, 0, 0, 0);
        } else if (t.isLast) {
            GradientDrawable gd = DrawableUtil.createRoundDrawable(
                    ResourceUtil.getColor(R.color.Bg_FloatContentCardLight),
                    floatCornerRadius, false, true);
            contentLayout.setBackground(gd);
            contentLayout.setPadding(0, 0, 0, innerPadding);

            gd = DrawableUtil.createRoundDrawable(
                    ResourceUtil.getColor(R.color.Bg_ContentCard),
                    cardCornerRadius, false, true);
            frameRoot.setBackground(gd);
            frameRoot.setPadding(0, 0, 0, cardCornerRadius);
        } else {
            frameRoot.setPadding(0, 0, 0, 0);
            contentLayout.setBackgroundColor(ResourceUtil.getColor(R.color.Bg_FloatContentCardLight));
            contentLayout.setPadding(0, 0, 0, 0);
        }

        // 已关闭
        if (t.isDisabled) {
            // Alpha 0.4 marks a disabled row and also blocks the close click, which checks for
            // alpha 1.
            bookNameView.setAlpha(0.4f);
            bookCover.setAlpha(0.4f);
            cancelView.setAlpha(0.4f);
        } else {
            bookNameView.setAlpha(1f);
            bookCover.setAlpha(1f);
            cancelView.setAlpha(1f);
        }
    }
}
