/*
 * Base fragment for order screens whose presenter holds the current order. It turns off scrolling
 * right and keeps a margin view clear of the bottom bar. It also routes results from other screens
 * by request code: some codes close the screen, and others, when the book is VIP-level and the
 * user's VIP level qualifies, hand the book and chapter ids back and finish. Subclasses react
 * through the empty onBottomBarBind and onOrderSuccess hooks.
 */
package com.dralaro.reader.fee.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralaro.reader.base.fragment.BaseFragment;

import app.fee.FeeOrderPresenter;

import res.Dimens;

import app.user.UserHelper;

public class AbsOrderFragment<P extends FeeOrderPresenter> extends BaseFragment<P> {

    public static View sharedView;

    /**
     * Until a subclass sets this, setViewBottomMargin does nothing.
     */
    public View marginView; // 底部margin view

    public static final String bundleOrderBeanKey = "BUNDLE_ORDER_BEAN";
    public static final String bundleFromReadingPageKey = "BUNDLE_FROM_READING_PAGE";

    @Override
    public boolean enableScrollRight() {
        return false;
    }

    public void onBottomBarBind(@NonNull ViewGroup bottomBar, int displayHeight) {
    }

    // Keeps the margin view's bottom margin at the given height minus the common offset
    public void setViewBottomMargin(int displayHeight) {
        View view = marginView;
        if (view != null) {
            // For example, with a displayHeight of 200 and a bottomOffset of 50, the bottom margin
            // becomes 150.
            int actualMargin = displayHeight - Dimens.bottomOffset;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The layout params are re-applied only when the margin actually changes.
            if (layoutParams.bottomMargin != actualMargin) {
                layoutParams.bottomMargin = actualMargin;
                marginView.setLayoutParams(layoutParams);
            }
        }
    }

    private boolean handleVipBookResult() {
        // Requires mPresenter.order to be set, whereas isCurrentBook checks it for null.
        if (mPresenter.order.vipLevelBook && UserHelper.isVip(mPresenter.order.vipLevel)) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_TRY_VIP_OR_WHOLE_BUY", true);
            intent.putExtra("bookId", mPresenter.order.mBookId);
            intent.putExtra("BUNDLE_CHAPTER_ID", mPresenter.order.mChapterId);
            // -1 is Android's RESULT_OK.
            setResult(-1, intent);
            finish();
            return true;
        }
        return false;
    }

    public void onOrderSuccess() {

    }

    public boolean isCurrentBook(int bookId) {
        return mPresenter.order != null && mPresenter.order.mBookId == bookId;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Request 3 counts only a -1 result, and VIP handling takes priority over onOrderSuccess.
        // Request 15 tries VIP handling whatever the result code, and request 22 always finishes.
        if (requestCode == 3 && resultCode == -1) {
            if (!handleVipBookResult()) {
                onOrderSuccess();
            }
        } else if (requestCode == 15) {
            handleVipBookResult();
        } else if (requestCode == 22) {
            finish();
        }

    }
}
