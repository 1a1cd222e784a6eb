/*
 * Database helper for per-chapter DRM data, stored under account id, book id and chapter id
 * through the greenDAO session taken from NotificationManager. Lookups by book or by chapter use
 * the current account. Inserting by ids updates an existing row instead of adding a second one,
 * and the entity-level insert updates instead when the entity already has an id.
 */
package reader.overlay;

import com.dralaro.reader.database.greendao.ReadDrmInfoDao;
import com.dralaro.reader.read.model.bean.db.ReadDrmInfo;

import java.util.List;

import app.user.UserHelper;
import db.NotificationManager;

/**
 * 章节 drm 信息的数据库存取
 */
public class ReadDrmStore {
    /**
     * 根据bookId删除所有的drm章节信息
     */
    public static void deleteByBook(int bookId) {
        // Removes only the current account's rows for this book, in one transaction.
        List<ReadDrmInfo> drmInfos = queryByBook(bookId);
        if (drmInfos != null && drmInfos.size() > 0) {
            NotificationManager.getDaoSession().getReadDrmInfoDao().deleteInTx(drmInfos);
        }
    }

    /**
     * 获取章节drm信息内容
     */
    public static String getData(int bookId, int chapterId) {
        ReadDrmInfo readDrmInfo = queryByChapter(bookId, chapterId);
        // A missing row reads as an empty string.
        return readDrmInfo == null ? "" : readDrmInfo.mData;
    }

    /**
     * 获取本书所有drm章节信息
     */
    public static List<ReadDrmInfo> queryByBook(int bookId) {
        return NotificationManager.getDaoSession().getReadDrmInfoDao().queryBuilder()
                .where(ReadDrmInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()), ReadDrmInfoDao.Properties.MBookId.eq(bookId))
                .list();
    }

    public static ReadDrmInfo queryByChapter(int bookId, int chapterId) {
        return queryByUser(UserHelper.getAccountId(), bookId, chapterId);
    }

    /**
     * 删除指定 drm章节信息
     */
    public static void delete(int bookId, int chapterId) {
        NotificationManager.delete(queryByChapter(bookId, chapterId));
    }

    public static ReadDrmInfo queryByUser(String user, int bookId, int chapterId) {
        List<ReadDrmInfo> drmInfos = NotificationManager.getDaoSession().getReadDrmInfoDao().queryBuilder()
                .where(ReadDrmInfoDao.Properties.MUserName.eq(user), ReadDrmInfoDao.Properties.MBookId.eq(bookId), ReadDrmInfoDao.Properties.MChapterId.eq(chapterId))
                .list();
        // If several rows share the same keys, only the first match is returned.
        if (drmInfos != null && drmInfos.size() > 0) {
            return drmInfos.get(0);
        }
        return null;
    }

    /**
     * 插入drm章节信息，已存在时更新
     */
    public static long insert(int bookId, int chapterId, String data) {
        ReadDrmInfo oldDrmInfo = queryByChapter(bookId, chapterId);
        if (oldDrmInfo == null) {
            return insert(new ReadDrmInfo(UserHelper.getAccountId(), bookId, chapterId, data));
        } else {
            oldDrmInfo.mData = data;
            return update(oldDrmInfo);
        }
    }

    public static long update(ReadDrmInfo entity) {
        // Returns 1 on success, and 0 for null input or when the update throws.
        if (entity == null) {
            return 0;
        }
        long res = 0;
        try {
            NotificationManager.getDaoSession().getReadDrmInfoDao().update(entity);
            res = 1;
        } catch (Exception e) {
        }
        return res;
    }

    public static long insert(ReadDrmInfo entity) {
        if (entity == null) {
            return -1;
        }
        // A new entity returns the row id the DAO assigned. An entity with an id is updated and
        // returns that id, or -1 if the update did not succeed.
        if (entity.mId == null) {
            return NotificationManager.getDaoSession().getReadDrmInfoDao().insert(entity);
        } else if (update(entity) > 0) {
            return entity.mId;
        }
        return -1;
    }

}
