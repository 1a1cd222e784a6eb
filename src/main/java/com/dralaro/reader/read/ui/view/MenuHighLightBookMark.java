/*
 * Shows a one-item delete menu over a bookmark row in a paged list and deletes that bookmark once
 * the user confirms. bindData supplies the list, book id, mode and callback; showAt then records
 * the pressed bookmark and opens the menu. On confirm, the row is found again by id and, depending
 * on cloudMode, is removed at once or only after a network delete succeeds. On cancel, dismiss or
 * failure, the row is only redrawn.
 */
package com.dralaro.reader.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralaro.libs.net.NetException;
import com.dralaro.reader.R;
import com.dralaro.reader.read.ui.widget.HighLightMenuView;
import com.dralaro.reader.widget.view.BasePageRecyclerView;
import com.dralaro.utils.ResourceUtil;
import com.dralaro.utils.ScreenUtil;

import http.RequestParams;
import app.list.ListItem;

import engine.ReadContext;

import java.util.List;

import network.ApiCallback;
import app.net.NetManager;

import reading.BookmarkManager;
import reader.overlay.ReadSettings;

import app.router.ToastUtil;

import dialog.ConfirmCallback;

import bookmark.BookmarkItem;

import app.api.ApiUrls;

public class MenuHighLightBookMark extends HighLightMenuView {

    /**
     * True removes the row at once on confirm; false sends the delete request first.
     */
    public boolean cloudMode;

    public int bookId;

    /**
     * Set by bindData; until then findMarkIndex returns -1, so confirm and dismiss do nothing.
     */
    public BasePageRecyclerView recyclerView;
    public ReadContext bookmarkCallback;


    // 删除操作
    public long markId;
    public String keys;
    public int position;

    public MenuHighLightBookMark(@NonNull Context context) {
        super(context);
    }

    public MenuHighLightBookMark(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuHighLightBookMark(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MenuHighLightBookMark(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView() {
        super.initView();
        this.setMenuItem(ResourceUtil.getString(R.string.btn_delete), new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                ToastUtil.showConfirm(ResourceUtil.getString(R.string.read_delete_bookmark_confirm_tips), new ConfirmCallback() {
                    @Override
                    public void onResult(int type, Object data) {
                        // The index is looked up again by markId when the dialog answers, so rows
                        // that shifted since showAt still resolve to the current one. A bookmark
                        // no longer in the list gives -1, and the answer is ignored.
                        int markIndex = findMarkIndex();
                        if (markIndex >= 0) {
                            // 11: 确认删除
                            if (type == 11) {
                                if (cloudMode) {
                                    removeAt(markIndex);
                                } else {
                                    deleteOnline(markIndex);
                                }
                            } else {
                                // 重置状态, 例如取消选中状态
                                recyclerView.getPageAdapter().notifyItemChanged(markIndex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDismiss() {
                int markIndex = findMarkIndex();
                if (markIndex >= 0) {
                    // 重置状态, 例如取消选中状态
                    recyclerView.getPageAdapter().notifyItemChanged(markIndex);
                }
            }
        });
    }

    /**
     * The row leaves the list only after the server accepts the delete. Position is the index
     * found before sending, so the list must not shift while the request is in flight.
     */
    private void deleteOnline(final int position) {
        String fail = ResourceUtil.getString(R.string.delete_fail);
        NetManager.getInstance().showLoading(true, null, cloudMode && ReadSettings.isNightMode());
        NetManager.getInstance().request(ApiUrls.DELETE_BOOKMARK, new ApiCallback<Object>(fail) {
            @Override
            public void onSuccess(@Nullable Object data, boolean isEmpty) {
                removeAt(position);
            }

            @Override
            public void onFail(NetException exception) {
                super.onFail(exception);
                // The row stays in the list and is only redrawn.
                recyclerView.getPageAdapter().notifyItemChanged(position);
            }
        }, RequestParams.pair("bookId", String.valueOf(bookId)), RequestParams.pair("keys", keys));
    }

    /**
     * In cloud mode the store delete and the callback are unconditional; otherwise the store is
     * touched only for a positive markId.
     */
    private void removeAt(int position) {
        if (cloudMode) {
            BookmarkManager.deleteMark(markId);
            if (bookmarkCallback != null) {
                // This reports the index argument found by the lookup, not the position passed to
                // showAt.
                bookmarkCallback.onBookmarkDeleted(markId, position);
            }
        } else {
            if (markId > 0) {
                BookmarkManager.deleteMark(markId);
            }
        }
        List<ListItem> list = recyclerView.getDataList();
        list.remove(position);
        recyclerView.getPageAdapter().notifyItemRemoved(position);
        // Example: with rows [A, B] and position 1, B is removed and one row remains, so no empty
        // view appears. Removing the last row shows it.
        if (recyclerView.getDataList().size() == 0) {
            recyclerView.showEmptyView(true);
        }
    }

    /**
     * Linear search by bookmark id: ids 7, 9, 12 with markId 9 give 1, and markId 4 gives -1.
     * Every entry is cast to BookmarkItem, so the list must hold only those.
     */
    private int findMarkIndex() {
        int index = -1;
        if (recyclerView != null) {
            List<ListItem> list = recyclerView.getDataList();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BookmarkItem item = (BookmarkItem) list.get(i);
                    if (item.id == markId) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public void bindData(boolean cloudMode, int bookId, BasePageRecyclerView recyclerView, ReadContext bookmarkCallback) {
        this.cloudMode = cloudMode;
        this.bookId = bookId;
        this.recyclerView = recyclerView;
        this.bookmarkCallback = bookmarkCallback;
    }

    /**
     * Overwrites the target of any earlier press. Before layout, getWidth() is 0, so the screen
     * width is used instead.
     */
    public void showAt(long markId, String keys, int position, int x, int y, boolean alignTop) {
        this.markId = markId;
        this.keys = keys;
        this.position = position;

        int width = getWidth();
        this.showMenu(x, y, alignTop, 0, width == 0 ? ScreenUtil.getScreenWidth() : width, true);
    }
}
