/*
 * Binds one book in a grid for choosing books to receive, reusing the bookshelf item view.
 * initView sizes and styles the views once, with four covers per row. bindData shows the selection
 * state and installs click handlers. A tap on the card toggles the item's isSelect flag and lets
 * ReceiveSuccessPresenter enforce the selection limit and refresh the others. Books that already
 * exist are shown as selected and cannot be toggled.
 */
package com.dralaro.reader.world.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.dralaro.reader.R;
import com.dralaro.reader.base.recyclerview.BaseHolder;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfItemVIew;
import com.dralaro.reader.world.bean.ReceiveBooksBean;
import com.dralaro.utils.ImageUtil;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import app.category.presenter.ReceiveSuccessPresenter;

import app.router.ToastUtil;
import app.router.RouteLauncher;

import res.Dimens;

public class ReceiveBooksHolder extends BaseHolder<BookShelfItemVIew, ReceiveBooksBean> {

    public ReceiveBooksHolder(@NonNull BookShelfItemVIew itemView) {
        super(itemView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        int padding = ResourceUtil.getDimen(R.dimen.dp_6);

        // Four covers share the screen width after the fixed dp_66 of horizontal space is removed.
        // With a 1080px screen and dp_66 at 198px, each cover is (1080 - 198) / 4 = 220px.
        int conentSideWidth = (ScreenUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.dp_66)) / 4;
        itemView.setPadding(padding, 0, padding, ResourceUtil.getDimen(R.dimen.dp_16));

        itemView.coverView.setCoverSize(conentSideWidth);
        itemView.coverView.setCornerRadius(Dimens.coverCornerRadius);
        itemView.coverView.setShowSelectState(true);

        // The label background is a rounded shape whose corner radius is half the dp_6 padding.
        itemView.selectLabelView.setBackground(ImageUtil.getShapeRoundBg(Color.TRANSPARENT, 0, padding/2, ResourceUtil.getColor(R.color.Reading_Text_60)));

        itemView.nameView.setMaxLines(2);
        itemView.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.bookNameTextSize);
        itemView.nameView.setTextColor(ResourceUtil.getColor(R.color.Text_80));
        itemView.nameView.getPaint().setFakeBoldText(true);

        // Bookshelf status info is hidden in this grid, and the selection marker is always
        // visible.
        itemView.statusLayout.setVisibility(View.GONE);
        itemView.selectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(final ReceiveBooksBean item, int position) {
        itemView.nameView.setText(item.mName);
        itemView.coverView.setCover(item.mCoverUrl);
        itemView.selectLabelView.setVisibility(item.isExists ? View.VISIBLE : View.GONE);
        // An existing book is drawn as selected even when isSelect is false.
        itemView.coverView.setBookSelected(item.isSelect || item.isExists);
        // Any item not picked in this session, existing books included, is drawn at half opacity.
        itemView.rootLayout.setAlpha(item.isSelect ? 1.0f : 0.5f);

        // A tap on the cover opens the book detail page; the selection handler belongs to the rest
        // of the card.
        itemView.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteLauncher.openBookDetail(item.mId, item.mCoverUrl);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isExists) {
                    return;
                }
                // The holder's presenter must be a ReceiveSuccessPresenter for this cast to
                // succeed.
                ReceiveSuccessPresenter receiveSuccessPresenter = (ReceiveSuccessPresenter) presenter;
                int choseCount = receiveSuccessPresenter.choseBookCount;
                // Deselecting is always allowed and needs no count check.
                if (item.isSelect) { // 支持取消选择
                    item.isSelect = false;
                    receiveSuccessPresenter.updateSelectionState();
                } else {
                    int selectCount = receiveSuccessPresenter.countSelected();
                    // Once the number of selected items reaches the allowed count, a new pick is
                    // refused with a toast. With choseCount 3 and three books already picked, a
                    // fourth tap only shows the tip.
                    if (selectCount >= choseCount) {
                        ToastUtil.showToast(ResourceUtil.getString(R.string.new_user_welfare_chose_books_tip, choseCount));
                    } else {
                        item.isSelect = true;
                        receiveSuccessPresenter.updateSelectionState();
                    }
                }
            }
        });

        itemView.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap to the card's own listener, so the marker follows the same
                // existing-book and limit rules.
                itemView.performClick();
            }
        });
    }
}
