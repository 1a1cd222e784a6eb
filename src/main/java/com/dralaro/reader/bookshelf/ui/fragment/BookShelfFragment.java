/*
 * Builds the bookshelf screen as two stacked layers inside rootFrame: a full-size
 * BookShelfWithRoleView behind, and a SlideExpandFrameLayout above it that holds the
 * BookShelfLayout list. mPresenter owns the current book, the book list, the selection and edit
 * mode; this fragment turns clicks into presenter calls or route launches and redraws when the
 * presenter reports changes. The slide layer's expanded, normal and collapsed states decide
 * whether the role animation runs, whether the title avatar shows and when the role detail page
 * opens. hideRunnable and resultReturned are shared between the slide callbacks, fragment results,
 * onResume and onPause, so the order of these lifecycle calls matters.
 */
package com.dralaro.reader.bookshelf.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dralaro.reader.R;
import com.dralaro.reader.base.fragment.BaseFragment;
import com.dralaro.reader.bookshelf.ui.view.SlideExpandFrameLayout;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfLayout;
import com.dralaro.reader.bookshelf.ui.widget.BookShelfWithRoleView;
import com.dralaro.utils.BarUtil;
import com.dralaro.utils.ClickUtil;
import com.dralaro.utils.ResourceUtil;

import shelf.RoleShelfInfo;

import app.bookshelf.item.BookShelfItem;

import bookshelf.BookshelfCoverHelper;

import bookshelf.ShelfMenuHelper;

import dialog.ConfirmCallback;

import app.bookshelf.BookShelfPresenter;

import res.Dimens;

import role.RoleShowRecorder;

import app.router.RouteLauncher;

import app.router.ToastUtil;

import app.state.ModeController;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> {

    public FrameLayout rootFrame; // 根布局

    public BookShelfWithRoleView bookShelfView;
    public SlideExpandFrameLayout slideExpandLayout;
    public BookShelfLayout bookShelfLayout; // 书架实际视图，会放入到 slideExpandLayout

    public boolean resultReturned;
    public Runnable hideRunnable; // 收起书详 runnable

    @Override
    public String getPageName() {
        return "书架页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BookshelfCoverHelper.fixDefaultCovers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The role view and the slide layer are added to this frame in that order, so the slide
        // layer draws on top and the role view shows through wherever the list does not cover it.
        rootFrame = new FrameLayout(getContext());

        bookShelfView = new BookShelfWithRoleView(getContext());
        bookShelfView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                slideExpandLayout.toggle();
            }
        });
        rootFrame.addView(bookShelfView, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both helpers must run before addView and updateBookShelfView, because those read the
        // bookShelfLayout and slideExpandLayout fields they create.
        initBookShelfLayout();
        initSlideExpandLayout();
        slideExpandLayout.addView(bookShelfLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams slideLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin pushes only the slide layer below the status bar plus 8dp, while the role
        // view behind still fills the whole frame.
        slideLp.topMargin = BarUtil.getStatusBarHeight() + ResourceUtil.getDimen(R.dimen.dp_8);
        rootFrame.addView(slideExpandLayout, slideLp);

        // Called here so the first drawn state already matches whether the presenter has a current
        // book.
        updateBookShelfView();

        ShelfMenuHelper.prepare();

        // ModeController is a shared singleton; the mode it holds is also read by onBackPress and
        // changed by the complete button.
        ModeController.getInstance().enabled = true;
        // Starts false at view creation; onResume sets it to true before it refreshes the list.
        mPresenter.scrollToTop = false;
        return rootFrame;
    }

    private void initBookShelfLayout() {
        bookShelfLayout = new BookShelfLayout(getContext());
        bookShelfLayout.setDataList(mPresenter);

        bookShelfLayout.titleView.avatarLayout.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                // The avatar click does nothing when there is no current book.
                if (mPresenter.currentBook != null) {
                    RouteLauncher.openRoleDetail(mPresenter.currentBook.roleId);
                }
            }
        });
        bookShelfLayout.titleView.moreIcon.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ShelfMenuHelper.showMenu(v, -Dimens.MENU_OFFSET);
            }
        });
        bookShelfLayout.titleView.searchIcon.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                RouteLauncher.openSearch();
            }
        });
        // Does the same as onBackPress in mode two: it switches back to mode one and leaves edit
        // mode.
        bookShelfLayout.titleView.completeView.setOnClickListener(view -> {
            ModeController.getInstance().setModeOne();
            mPresenter.exitEditMode();
        });

        bookShelfLayout.titleView.titleView.setOnClickListener(view -> {
            // Selects everything when the title currently shows the "all choose" text, and
            // otherwise passes false. For example, when the label equals that string,
            // selectAll(true) is called.
            String strLeft = bookShelfLayout.titleView.getTitleText();
            String allChoose = ResourceUtil.getString(R.string.bookshelf_left_all_chose);
            mPresenter.selectAll(strLeft.equals(allChoose));
        });

        bookShelfLayout.bottomView.deleteView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                ToastUtil.showConfirmDialog(ResourceUtil.getString(R.string.bookshelf_is_remove_book), new ConfirmCallback() {

                    @Override
                    public void onResult(int code, Object data) {
                        // Only result code 11 from the confirm dialog deletes the selected books;
                        // any other code leaves the selection untouched.
                        if (code == 11) {
                            mPresenter.deleteSelectedBooks();
                        }
                    }
                }, null);
            }
        });

        bookShelfLayout.bottomView.seeDetailsView.setOnClickListener(new ClickUtil.OnAvoidQuickClickListener() {
            @Override
            public void onAvoidQuickClick(View v) {
                BookShelfItem selectedBook = mPresenter.getSelectedBook();
                // Nothing opens when the presenter returns no selected book.
                if (selectedBook != null) {
                    RouteLauncher.openBookDetail(selectedBook.bookId, selectedBook.bookName);
                }
            }
        });
    }

    private void initSlideExpandLayout() {
        slideExpandLayout = new SlideExpandFrameLayout(getContext());
        slideExpandLayout.setup(300, ResourceUtil.getDimen(R.dimen.dp_206),
                new SlideExpandFrameLayout.OnSlideListener() {
                    @Override
                    public void onSlideFinish() {
                        // Cleared before the null check, so isRefreshing is reset even when there
                        // is no current book; onSlideStart sets it back to true at the start of
                        // every slide.
                        mPresenter.isRefreshing = false;
                        if (mPresenter.currentBook == null) {
                            return;
                        }

                        // Each end state has its own handling: expanded pauses the role animation,
                        // normal shows and refreshes the role info, and collapsed opens the role
                        // detail.
                        boolean isExpand = slideExpandLayout.isExpanded();
                        bookShelfLayout.titleView.setAvatarLayoutVisible(isExpand);
                        if (isExpand) {
                            bookShelfView.pauseRoleAnimation();
                        } else if (slideExpandLayout.isNormal()) {
                            bookShelfView.setRoleInfoVisible(true);
                            refreshRoleViewContent();
                        } else if (slideExpandLayout.isCollapsed()) {
                            showBookDetailWithAutoHide();
                        }
                    }

                    @Override
                    public void onSlideStart() {
                        // While sliding, the role info is hidden and the animation runs;
                        // onSlideFinish decides what to show once the layer settles.
                        mPresenter.isRefreshing = true;
                        bookShelfView.setRoleInfoVisible(false);
                        bookShelfView.resumeRoleAnimation();
                    }

                    @Override
                    public void onSlideCancel() {
                    }
                });
    }

    /**
     * 显示书详(会自动收起)
     */
    private void showBookDetailWithAutoHide() {
        // Without a current book there is no role to open, so no hideRunnable is created.
        if (mPresenter.currentBook == null) {
            return;
        }

        // The runnable is only stored here, not posted. If the fragment then pauses,
        // hideBookDetailAfterDelay posts it with a 1000ms delay, and refreshBookShelfState cancels
        // it on resume. It clears the field itself so a later pause pauses the animation directly.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                bookShelfView.pauseRoleAnimation();
                hideRunnable = null;
            }
        };
        RouteLauncher.openRoleDetailWith(mPresenter.currentBook.roleId, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean hanlded = false;
        // The arrow cases do not fall through. Message 1011 redraws only when refreshCurrentBook
        // returns true, 1010 reloads the list, and any other message goes to super.
        switch (msg.what) {
            case 1011 -> {
                if (mPresenter.refreshCurrentBook()) {
                    updateBookShelfView();
                }
                hanlded = true;
            }
            case 1010 -> {
                mPresenter.refreshBookList();
                hanlded = true;
            }
        }

        return hanlded || super.handleMessage(msg);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only request 34 sets the flag; resultCode and data are ignored. The next
        // refreshBookShelfState reads the flag and clears it.
        if (requestCode == 34) {
            resultReturned = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded first, then the current book and the view state are brought in line
        // with it.
        mPresenter.scrollToTop = true;
        mPresenter.refreshBookList();
        refreshBookShelfState();
    }

    @Override
    public void onPause() {
        super.onPause();
        bookShelfLayout.titleView.stopAnimation();
        // Stops the title animation and either schedules or performs the pause of the role
        // animation.
        hideBookDetailAfterDelay();
    }

    private void refreshBookShelfState() {
        // Runs first so every check below sees the updated currentBook.
        if (mPresenter.refreshCurrentBook()) {
            updateBookShelfView();
        }
        // Cancels a hide posted by the last onPause, so returning within 1000ms keeps the role
        // animation running.
        if (hideRunnable != null) {
            getHandler().removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        if (bookShelfView.getVisibility() == View.VISIBLE
                && mPresenter.currentBook != null) {
            // When expanded, only the title animation restarts. Otherwise the role animation
            // resumes, and a collapsed layer returns to normal: restoreNormal after request 34
            // returned a result, slideToNormal otherwise.
            if (slideExpandLayout.isExpanded()) {
                bookShelfLayout.titleView.startAnimation();
            } else {
                bookShelfView.resumeRoleAnimation();
                if (slideExpandLayout.isCollapsed()) {
                    if (resultReturned) {
                        slideExpandLayout.restoreNormal();
                    } else {
                        slideExpandLayout.slideToNormal();
                    }
                }
            }
            // Takes effect only when the layer is already normal; see refreshRoleViewContent.
            refreshRoleViewContent();
            RoleShowRecorder.onRoleShown(mPresenter.currentBook.bookId);
        }

        // The status bar mode is chosen by whether a current book exists.
        BarUtil.setStatusBarMode(getActivity(), mPresenter.currentBook != null);
        // Reset on every pass, so a returned result affects only the first resume after it.
        resultReturned = false;
    }

    @Override
    public boolean onBackPress() {
        // In mode two the back press is consumed to leave edit mode instead of leaving the page.
        if (ModeController.getInstance().isModeTwo()) {
            ModeController.getInstance().setModeOne();
            mPresenter.exitEditMode();
            return true;
        } else {
            return super.onBackPress();
        }
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    public void updateBookShelfView() {
        RoleShelfInfo item = mPresenter.currentBook;
        int bgColor;
        // With a book, the role view is shown and bound. The avatar flag is true only when
        // dayBalance equals dayTotal, for example 3 and 3. Sliding is re-enabled and the layer
        // returns to normal only if the title reports it is not enabled.
        if (item != null) {
            bgColor = ResourceUtil.getColor(R.color.Ticket_Bg_Silver_Start_Boy);
            bookShelfView.setVisibility(View.VISIBLE);
            bookShelfView.bindBook(item);
            bookShelfLayout.titleView.setAvatar(item.roleAvatarUrl, item.dayBalance == item.dayTotal);
            if (!bookShelfLayout.titleView.isTitleEnabled()) {
                slideExpandLayout.setSlideEnabled(true);
                slideExpandLayout.slideToNormal();
            }
        } else {
            // Without a book, the role view is hidden and the list is locked in the expanded state
            // with sliding off, so the list covers the screen.
            bgColor = ResourceUtil.getColor(R.color.Bg_GeneralBg);
            bookShelfView.setVisibility(View.GONE);
            bookShelfLayout.titleView.setAvatar(null, false);
            slideExpandLayout.setSlideEnabled(false);
            slideExpandLayout.slideToExpanded();
        }
        rootFrame.setBackgroundColor(bgColor);
    }

    private void hideBookDetailAfterDelay() {
        // Does nothing while the role view is hidden. If a detail was opened, the pause is delayed
        // 1000ms through hideRunnable; otherwise the role animation pauses at once.
        if (bookShelfView.getVisibility() == View.VISIBLE) {
            if (hideRunnable != null) {
                getHandler().postDelayed(hideRunnable, 1000);
            } else {
                bookShelfView.pauseRoleAnimation();
            }
        }
    }

    /**
     * 把书架底部栏添加到父 Fragment 的布局上
     */
    public void attachBookShelfLayout() {
        // The bottom bar is first removed from the parent's view so the same view is not added to
        // it twice, then re-added at the bottom with the home tab height.
        if (getParentFragment().getView() != null) {
            ((ViewGroup) getParentFragment().getView()).removeView(bookShelfLayout.bottomView);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimen(R.dimen.home_bottom_tab_height), Gravity.BOTTOM);
            ((ViewGroup) getParentFragment().getView()).addView(bookShelfLayout.bottomView, params);
        }
        // While the bar is attached and the role view is visible, the layer is forced to expanded
        // and sliding is turned off; detachBookShelfLayout turns sliding back on.
        if (bookShelfView.getVisibility() == View.VISIBLE) {
            slideExpandLayout.setSlideEnabled(false);
            slideExpandLayout.slideToExpanded();
        }
    }

    /**
     * 把书架底部栏从父 Fragment 的布局上移除
     */
    public void detachBookShelfLayout() {
        // Only turns sliding back on and does not move the layer, so it stays expanded until the
        // user slides or updateBookShelfView moves it.
        if (getParentFragment().getView() != null) {
            ((ViewGroup) getParentFragment().getView()).removeView(bookShelfLayout.bottomView);
        }
        if (bookShelfView.getVisibility() == View.VISIBLE) {
            slideExpandLayout.setSlideEnabled(true);
        }
    }

    public void refreshRoleViewContent() {
        // The role content is updated only in the normal state, the one where the role info is
        // visible.
        if (mPresenter.currentBook != null && slideExpandLayout.isNormal()) {
            bookShelfView.setRoleConfig(mPresenter.getUpdateTip());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
