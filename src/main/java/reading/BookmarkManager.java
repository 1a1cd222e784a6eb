/*
 * Reads and writes the current account's bookmarks in the local database. Deleting an unsynced
 * bookmark removes its row; a synced one is only flagged. syncBookmarks then sends the read
 * positions of the flagged rows to the server as keys, and removes those rows locally only on
 * success. loadBookmarks reports the local list and never reads its force flag.
 */
package reading;

import com.dralaro.reader.database.greendao.ReadBookMarkInfoDao;
import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;

import java.util.List;

import app.api.ApiUrls;
import app.net.NetManager;
import app.user.UserHelper;
import db.NotificationManager;
import http.RequestParams;
import network.ApiCallback;

/**
 * 书签: 保存在 greenDAO (ReadBookMarkInfo), 删除已同步的书签时通知服务器 (DELETE_BOOKMARK)
 */
public class BookmarkManager {

    public interface Callback {
        void onLoaded();

        void onResult(boolean success, List<ReadBookMarkInfo> list);
    }

    private static ReadBookMarkInfoDao dao() {
        return NotificationManager.getDaoSession().getReadBookMarkInfoDao();
    }

    /** 本书未删除的书签, 新的在前 */
    public static List<ReadBookMarkInfo> getBookmarks(int bookId) {
        // Filtering by account id leaves out bookmarks of other accounts stored on the same
        // device.
        return dao().queryBuilder()
                .where(ReadBookMarkInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()),
                        ReadBookMarkInfoDao.Properties.MBookId.eq(bookId),
                        ReadBookMarkInfoDao.Properties.MIsDeleted.eq(false))
                .orderDesc(ReadBookMarkInfoDao.Properties.MCreateTime).list();
    }

    /**
     * Runs synchronously: onResult (always with success true) and then onLoaded are called before
     * this returns.
     */
    public static void loadBookmarks(int bookId, boolean force, Callback callback) {
        List<ReadBookMarkInfo> list = getBookmarks(bookId);
        callback.onResult(true, list);
        callback.onLoaded();
    }

    public static long addBookmark(ReadBookMarkInfo info) {
        // Returns the row id that greenDAO's insert gives back.
        return dao().insert(info);
    }

    /** 未同步的书签直接删除, 已同步的标记删除, 等 syncBookmarks 通知服务器 */
    public static void deleteBookmarks(long[] ids) {
        for (long id : ids) {
            ReadBookMarkInfo info = dao().load(id);
            // Ids with no row are skipped.
            if (info == null) {
                continue;
            }
            if (info.mIsSyncToServer) {
                info.mIsDeleted = true;
                dao().update(info);
            } else {
                dao().deleteByKey(id);
            }
        }
    }

    /**
     * Removes the row outright, even when it is synced, so the server is not told about this
     * deletion.
     */
    public static void deleteMark(long id) {
        dao().deleteByKey(id);
    }

    public static void syncBookmarks(int bookId) {
        final List<ReadBookMarkInfo> deleted = dao().queryBuilder()
                .where(ReadBookMarkInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()),
                        ReadBookMarkInfoDao.Properties.MBookId.eq(bookId),
                        ReadBookMarkInfoDao.Properties.MIsDeleted.eq(true)).list();
        // When nothing is flagged, no request is sent.
        if (deleted.isEmpty()) {
            return;
        }
        StringBuilder keys = new StringBuilder();
        for (ReadBookMarkInfo info : deleted) {
            // Keys are comma-joined read positions: positions 120 and 450 give "120,450".
            keys.append(keys.length() > 0 ? "," : "").append(info.mReadPosition);
        }
        NetManager.getInstance().request(ApiUrls.DELETE_BOOKMARK, new ApiCallback<Object>(null) {
            @Override
            public void onSuccess(Object data, boolean isEmpty) {
                // Flagged rows are removed in one transaction only after success; after a failure
                // they stay flagged and are sent again on the next sync.
                dao().deleteInTx(deleted);
            }
        }, RequestParams.pair("bookId", String.valueOf(bookId)), RequestParams.pair("keys", keys.toString()));
    }
}
