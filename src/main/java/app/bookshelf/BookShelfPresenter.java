/*
 * Drives the bookshelf fragment. It fills the shelf list from BookShelfRepository, asks the server
 * once for the latest chapter number of the listed books, and writes any change back to the list
 * items and the stored BookShelf records. refreshBookList is the entry point: it runs only while
 * ModeController's enabled flag is set, and its first pass starts fetchChapterUpdates, whose reply
 * flows through refreshBookProgress into updateBookChapterCount. Edit mode works on the same
 * adapter items through their selected flag. A trailing item with bookId -99 is kept out of
 * selection counts and ids. The role book config in currentBook links chapter updates to the role
 * view and to the tip text from getUpdateTip.
 */
package app.bookshelf;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.dralaro.framework.ui.presenter.base.FragmentPresenter;
import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.bookshelf.ui.fragment.BookShelfFragment;
import com.dralaro.utils.ResourceUtil;

import app.audio.AudioHelper;

import app.bookshelf.item.BookShelfItem;

import app.api.ApiUrls;

import app.list.ListItem;

import app.net.JsonCallback;
import app.net.NetManager;

import engine.ReadContext;

import http.RequestParams;

import shelf.RoleShelfInfo;

import app.role.shelf.RoleConfigHelper;

import app.router.RouteLauncher;
import app.router.ToastUtil;

import app.state.ModeController;

import bookshelf.BookShelfRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State shared by the methods below. scrollToTop decides whether refreshBookList jumps to position
 * 0, and a delete clears it. remoteLoaded turns true after one successful chapter update reply, or
 * at once when the shelf gives no ids; after that refreshBookList fetches no more. currentBook
 * holds the role book config, or null when there is none.
 */
public class BookShelfPresenter extends FragmentPresenter<BookShelfFragment> {
    /** 滚动到书架顶部 */
    public boolean scrollToTop = true;
    /** 是否刷新过远端 */
    public boolean remoteLoaded;
    public boolean isRefreshing;
    /* 如果有角色书的话，记录角色书的配置 */
    public RoleShelfInfo currentBook;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 读取角色
        currentBook = RoleConfigHelper.loadBookShelfConfig();
        // The role config is read before updateBookShelfView so the view can use currentBook while
        // it draws.
        getView().updateBookShelfView();
    }

    /**
     * 刷新书架列表
     */
    public void refreshBookList() {
        // Returns at once unless ModeController's enabled flag is set.
        if (!ModeController.getInstance().enabled) {
            return;
        }
        if (scrollToTop) {
            // A scroll failure is only printed, so the list still reloads.
            try {
                getView().bookShelfLayout.recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Old items are cleared first. When the repository returns nothing, the adapter keeps this
        // empty list and the empty view is shown.
        getView().bookShelfLayout.adapter.getItems().clear();
        List<ListItem> books = BookShelfRepository.loadAllBooks();
        // 占位
        if (books.size() > 0) {
            // A non-empty shelf gets one extra BookShelfItem with bookId -99 at the end.
            // updateSelectionState and getBookIdsString skip it, and the select-all check counts
            // on exactly one such item. Example: 3 stored books give 4 adapter items.
            BookShelfItem bookShelfItem = new BookShelfItem();
            bookShelfItem.bookId = -99;
            books.add(bookShelfItem);
        }
        if (books.size() > 0) {
            getView().bookShelfLayout.adapter.setItems(books);
            getView().bookShelfLayout.emptyView.setVisible(false);
        } else {
            // With no books, the empty view shows a tip, and its action button opens the topic
            // screen on tab 1.
            getView().bookShelfLayout.emptyView.setMessage(ResourceUtil.getString(R.string.bookshelf_empty_tip));
            getView().bookShelfLayout.emptyView.getActionButton()
                    .setAction(ResourceUtil.getString(R.string.bookshelf_goto_world), true, () -> {
                        RouteLauncher.openTopicByTab(1);
                    });

            getView().bookShelfLayout.emptyView.setVisible(books.size() == 0);
        }
        // update数据，只通知一次
        if (!remoteLoaded) {
            // The ids come from the adapter just filled, so the request covers at most the first
            // 60 books in list order. With no ids there is nothing to fetch, and remoteLoaded is
            // set so no request is tried again.
            String bookIds = getBookIdsString();
            if (!TextUtils.isEmpty(bookIds)) {
                fetchChapterUpdates(bookIds);
            } else {
                remoteLoaded = true;
            }
        }
        // The flag is cleared after the list is built, so the guard at the top skips later calls
        // until other code sets it again.
        ModeController.getInstance().enabled = false;
        // In mode two, the title and bottom bar selection counts are rebuilt from the new items.
        if (ModeController.getInstance().isModeTwo()) {
            updateSelectionState();
        }

        // With no books, mode two is left: ModeController goes back to mode one, and exitEditMode
        // detaches the layout and clears the selection.
        if (ModeController.getInstance().isModeTwo() && books.size() <= 0) {
            // 没有书的情况
            ModeController.getInstance().setModeOne();
            exitEditMode();
        }
    }

    /**
     * 删除选中的书籍
     */
    public void deleteSelectedBooks() {
        // Ids are read before the loading toast and the repository call. When the delete finishes,
        // the callback hides the toast and reloads the list without scrolling to the top; the
        // reload only happens if ModeController's enabled flag is set at that time.
        List<Integer> selectedBookIds = getSelectedBookIds();
        ToastUtil.showLoading(ResourceUtil.getString(R.string.common_handing));
        BookShelfRepository.deleteBooks(selectedBookIds, () -> {
            ToastUtil.hideLoading();
            scrollToTop = false;
            refreshBookList();
        });
    }

    /**
     * 打开阅读器
     *
     * @param bookId
     * @param chapterId
     */
    public void openBookChapter(int bookId, String chapterId) {
        RouteLauncher.startReadingAtPosition(bookId, chapterId);
    }

    /**
     * 获取第一本选中的书籍
     *
     * @return
     */
    public BookShelfItem getSelectedBook() {
        // Returns the first selected item in adapter order, or null for an empty list or no
        // selection. Every item is cast to BookShelfItem.
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (ListItem item : items) {
            BookShelfItem bookItem = (BookShelfItem) item;
            if (bookItem.selected) {
                return bookItem;
            }
        }
        return null;
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // 进入编辑模式
        BookShelfFragment view = getView();
        // Attaches the shelf layout and switches its title to edit mode; exitEditMode undoes both.
        view.attachBookShelfLayout();
        view.bookShelfLayout.titleView.setEditMode(true);
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        BookShelfFragment view = getView();
        // After detaching, selectAll(false) clears the flag on every item and refreshes the counts
        // and the list before the title leaves edit mode.
        view.detachBookShelfLayout();
        // 退出编辑模式
        selectAll(false);
        view.bookShelfLayout.titleView.setEditMode(false);
    }

    /**
     * 拉取目录更新
     */
    public void fetchChapterUpdates(String bookIds) {
        // bookIds is a comma-joined list such as "5,7" from getBookIdsString, sent as the bookIds
        // parameter.
        NetManager.getInstance().request(ApiUrls.CHAPTER_UPDATE_URL, new JsonCallback<JSONArray>("CCC") {

            @Override
            public void onFailure(NetException e) {
                // A failure only runs the base handler, so remoteLoaded stays false and the next
                // refreshBookList that passes its guard asks again.
                super.onFailure(e);
            }

            @Override
            public void onSuccess(JSONArray data, boolean netFailed) {
                super.onSuccess(data, netFailed);
                // A reply that arrives after the view is gone is dropped without touching
                // remoteLoaded or the items.
                if (!isViewAttached()) {
                    return;
                }
                remoteLoaded = true;
                // 角色刷新
                boolean notifyData = false;
                boolean refreshRole = false;
                // Each entry gives a bookId and its maxChapterId; optInt yields 0 for a missing
                // key. Any entry that changes an item marks the list for one notifyDataSetChanged
                // after the loop. A change to the role book's id also refreshes the role view.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    int bookId = jsonObject.optInt("bookId");
                    int maxChapterId = jsonObject.optInt("maxChapterId");
                    if (refreshBookProgress(BookShelfPresenter.this, bookId, maxChapterId)) {
                        notifyData = notifyData ? notifyData : true;
                        // 如果有角色书的话，刷新角色
                        if (currentBook != null && currentBook.bookId == bookId) {
                            refreshRole = true;
                        }
                    }
                }
                if (notifyData) {
                    ((BookShelfFragment) getView()).bookShelfLayout.adapter.notifyDataSetChanged();
                }
                if (refreshRole) {
                    getView().refreshRoleViewContent();
                }
            }
        }, RequestParams.of("bookIds", bookIds) );
    }

    /**
     * Sets remoteLoaded on the given presenter and returns the same value.
     */
    public static boolean setRemoteLoaded( BookShelfPresenter bookShelfPresenter, boolean b) {
        bookShelfPresenter.remoteLoaded = b;
        return b;
    }

    /**
     * Static entry used by the reply handler. Returns whether updateBookChapterCount changed the
     * matching item.
     */
    public static boolean refreshBookProgress(BookShelfPresenter bookShelfPresenter, int bookId, int maxChapterId) {
        return bookShelfPresenter.updateBookChapterCount(bookId, maxChapterId);
    }


    /**
     * 刷新书籍章节数量
     *
     * @param bookId 书籍id
     * @param newChapterCount 最新章节数
     */
    private boolean updateBookChapterCount(int bookId, int newChapterCount) {
        // Only the first item with the given bookId is handled, and with no match the result is
        // false. The result is true when that item's counts or update flag were changed.
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        boolean updated = false;
        for (ListItem item : items) {
            BookShelfItem shelfItem = (BookShelfItem) item;
            if (bookId == shelfItem.bookId) {
                // An item with no chapter count yet first takes its count from the local audio or
                // text source. If that count is positive and already at or above the server count,
                // the item loses its update mark, and the stored record gets params1 set to 0 and
                // params2 set to that count.
                if (shelfItem.chapterCount <= 0) {
                    // 第一次刷新
                    int chapterCount = shelfItem.isAudio()
                            ? AudioHelper.getChapterCount(bookId)
                            : ReadContext.getChapterCount(bookId);
                    if (chapterCount > 0) {
                        shelfItem.chapterCount = chapterCount;
                        if (chapterCount >= newChapterCount) {
                            shelfItem.hasUpdate = false;
                            BookShelf bookShelf = BookShelfRepository.findBook(bookId);
                            if (bookShelf != null) {
                                bookShelf.int_extra_params1 = 0;
                                bookShelf.int_extra_params2 = shelfItem.chapterCount;
                                BookShelfRepository.saveBook(bookShelf);
                            }
                            updated = true;
                        }
                    }
                }
                // A server count above the item's count adds the difference to totalChapterCount.
                // Example: chapterCount 10 and server 13 add 3 and set chapterCount to 13; if the
                // local lookup gave 0, chapterCount stays 0 and all 13 are added. hasUpdate then
                // follows pendingCount, and the stored record gets params1 1, params2 the new
                // count and the new total.
                if (shelfItem.chapterCount < newChapterCount) {
                    int chapterRenew = newChapterCount - shelfItem.chapterCount;
                    shelfItem.totalChapterCount += chapterRenew;
                    shelfItem.chapterCount = newChapterCount;
                    shelfItem.hasUpdate = shelfItem.pendingCount > 0;
                    BookShelf bookShelf = BookShelfRepository.findBook(bookId);
                    if(bookShelf != null) {
                        // 有更新
                        bookShelf.int_extra_params1 = 1;
                        bookShelf.int_extra_params2 = newChapterCount;
                        bookShelf.totalChapterCount = shelfItem.totalChapterCount;
                        BookShelfRepository.saveBook(bookShelf);
                    }
                    return true;
                }
                return updated;
            }
        }
        return updated;
    }

    /**
     * 选择全部书籍项目
     *
     * @param selected 是否选择
     */
    public void selectAll(boolean selected) {
        // Sets the flag on every adapter item, the -99 item included, then rebuilds the counts and
        // redraws.
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        for (ListItem item : items) {
            BookShelfItem bookItem = (BookShelfItem) item;
            bookItem.selected = selected; // 设置选择状态
        }
        refreshSelectionAndList();
    }

    /**
     * Counts are rebuilt before notifyDataSetChanged redraws the list.
     */
    public void refreshSelectionAndList() {
        updateSelectionState();
        getView().bookShelfLayout.adapter.notifyDataSetChanged();
    }

    /**
     * 获取所有选中的书籍 ID
     *
     * @return 选中书籍的 ID 列表
     */
    public List<Integer> getSelectedBookIds() {
        // Returns a new list on each call; the list is empty when the adapter has no items.
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        List<Integer> selectedBookIds = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return selectedBookIds;
        }
        for (ListItem item : items) {
            BookShelfItem bookItem = (BookShelfItem) item;
            if (bookItem.selected) {
                selectedBookIds.add(bookItem.bookId);
            }
        }
        return selectedBookIds; // 返回选中书籍的 ID 列表
    }

    public void updateSelectionState() {
        // Counts the selected items other than the -99 item. Select-all shows as on when the count
        // equals the item count minus one. Example: 3 books plus the -99 item give 4 items, so 3
        // selected turns it on. The same count goes to the bottom bar and the title.
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        int count = 0;
        for (ListItem item : items) {
            BookShelfItem bookItem = (BookShelfItem) item;
            // 跳过占位项
            if (bookItem.bookId == -99) {
                continue;
            }
            if (bookItem.selected) {
                count++;
            }
        }
        getView().bookShelfLayout.titleView.setSelectAllText(count == items.size() - 1);
        getView().bookShelfLayout.bottomView.updateState(count);
        getView().bookShelfLayout.titleView.setSelectedCountText(count);
    }

    /**
     * Reloads the role config and returns true when currentBook changed. That covers a removed
     * config, an added config, and a differing roleId, clothingId, status, version or pageKey; a
     * changed config replaces currentBook.
     */
    public boolean refreshCurrentBook() {
        RoleShelfInfo roleBookConfig = RoleConfigHelper.loadBookShelfConfig();
        if (roleBookConfig == null) {
            if (currentBook == null) {
                return false;
            }
            currentBook = null;
            return true;
        }
        if (currentBook == null) {
            currentBook = roleBookConfig;
            return true;
        }
        if (!TextUtils.equals(roleBookConfig.roleId, currentBook.roleId)
        || !TextUtils.equals(roleBookConfig.clothingId, currentBook.clothingId)
                        || roleBookConfig.status != currentBook.status
                        || roleBookConfig.version != currentBook.version
                        || !TextUtils.equals(roleBookConfig.pageKey, currentBook.pageKey)) {
            currentBook = roleBookConfig;
            return true;
        }
        return false;
    }

    /**
     * Builds a comma-joined id list with no trailing comma, skipping the -99 item and stopping
     * after 60 ids. Example: books 5 and 7 plus the -99 item give "5,7"; an empty shelf gives an
     * empty string.
     */
    public String getBookIdsString() {
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        StringBuilder bookIds = new StringBuilder();
        // 最多取60本
        int maxCount = 60;
        for (ListItem item : items) {
            BookShelfItem bookItem = (BookShelfItem) item;
            if (bookItem.bookId == -99) {
                continue;
            }
            if (!TextUtils.isEmpty(bookIds)) {
                bookIds.append(",");
            }
            bookIds.append(bookItem.bookId);
            if (--maxCount <= 0) {
                break;
            }
        }
        return bookIds.toString();
    }

    /**
     * Returns null when there is no role book. If the role book is on the shelf with hasUpdate
     * set, it returns TRUE with the update tip. Otherwise it returns FALSE with one of the role
     * book's tips, or null when it has none.
     */
    public Pair<Boolean, String> getUpdateTip() {
        if (currentBook == null) {
            return null;
        }
        int bookId = currentBook.bookId;
        List<ListItem> items = getView().bookShelfLayout.adapter.getItems();
        for (ListItem item : items) {
            if (item instanceof BookShelfItem) {
                BookShelfItem bookItem = (BookShelfItem) item;
                if (bookItem.bookId == bookId && bookItem.hasUpdate) {
                    String name = bookItem.bookName;
                    int length = name != null ? name.length() : 0;
                    // Names over 8 characters keep their first 4 and last 3 characters; example:
                    // the 10-character name ABCDEFGHIJ becomes ABCDHIJ. Shorter names and null
                    // pass through unchanged.
                    String bookName = length > 8 ? (name.substring(0, 4) + "" + name.substring(length - 3, length)) : name;

                    String tip = ResourceUtil.getString(R.string.role_bookshelf_update_tip, bookName);
                    return new Pair<>(Boolean.TRUE, tip);
                }
            }

        }
        String[] tips = currentBook.getTips();
        if (tips != null && tips.length > 0) {
            // Math.random() times the last index, rounded, picks from 0 to length - 1. Example: 3
            // tips give a value in [0, 2) that rounds to 0, 1 or 2. A single tip always gives 0.
            int index = (int) Math.round(Math.random() * (tips.length - 1));
            return new Pair<>(Boolean.FALSE, tips[index]);
        }
        return null;
    }

}
