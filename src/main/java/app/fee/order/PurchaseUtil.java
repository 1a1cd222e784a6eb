/*
 * Stores and queries a per-book auto-buy switch for the current account through the AutoBuyInfo
 * DAO. Every lookup filters by UserHelper.getAccountId() and the book id. The queries treat
 * MExtInt1 equal to 1 as switched on. enableAutoBuy and disableAutoBuyWithFlag both find the
 * existing record first. They insert a new one only when none exists, and they write an update
 * only when the switch differs. insert falls through to update for a record that already has an
 * id. Writes report success as a positive count rather than throwing.
 */
package app.fee.order;

import db.NotificationManager;

import app.user.UserHelper;
import com.dralaro.reader.database.greendao.AutoBuyInfoDao;
import com.dralaro.reader.fee.model.bean.db.AutoBuyInfo;

import java.util.List;

public class PurchaseUtil {

    /**
     * Returns true without writing if the switch is already on. vipLevelBook goes into mExtInt2
     * only for a newly created record. An existing record keeps its old value.
     */
    public static boolean enableAutoBuy(int bookId, String bookName, String coverUrl, int vipLevelBook) {
        AutoBuyInfo autoBuyInfo = findAutoBuyInfo(bookId);
        if (autoBuyInfo == null) {
            autoBuyInfo = new AutoBuyInfo(UserHelper.getAccountId(), bookId, bookName, coverUrl, true);
            autoBuyInfo.mExtInt2 = vipLevelBook;
            return insert(autoBuyInfo) > 0;
        } else {
            if (!autoBuyInfo.isSwitchOn()) {
                autoBuyInfo.setSwitch(true);
                return update(autoBuyInfo) > 0;
            } else {
                return true;
            }
        }
    }

    public static boolean disableAutoBuy(int bookId, String bookName, String coverUrl) {
        return disableAutoBuyWithFlag(bookId, bookName, coverUrl, false);
    }

    /**
     * When no record exists, dontInsert true returns false and writes nothing. Otherwise a record
     * with the switch off is inserted, so later lookups see an explicit off state rather than no
     * record.
     */
    public static boolean disableAutoBuyWithFlag(int bookId, String bookName, String coverUrl, boolean dontInsert) {
        AutoBuyInfo autoBuyInfo = findAutoBuyInfo(bookId);
        if (autoBuyInfo == null) {
            if (dontInsert) {
                return false;
            }
            autoBuyInfo = new AutoBuyInfo(UserHelper.getAccountId(), bookId, bookName, coverUrl, false);
            return insert(autoBuyInfo) > 0;
        } else {
            if (autoBuyInfo.isSwitchOn()) {
                autoBuyInfo.setSwitch(false);
                return update(autoBuyInfo) > 0;
            } else {
                return true;
            }
        }
    }

    /**
     * Lists the current account's switched-on records, with the highest MId first.
     */
    public static List<AutoBuyInfo> queryAutoBuyList() {
        List<AutoBuyInfo> list = NotificationManager.getDaoSession().getAutoBuyInfoDao()
                .queryBuilder()
                .where(AutoBuyInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()), AutoBuyInfoDao.Properties.MExtInt1.eq(1))
                .orderDesc(AutoBuyInfoDao.Properties.MId)
                .list();
        return list;
    }

    /**
     * Returns 1 on success and 0 if the DAO throws. The exception itself is dropped.
     */
    public static long delete(AutoBuyInfo autoBuyInfo) {
        try {
            NotificationManager.getDaoSession().getAutoBuyInfoDao().delete(autoBuyInfo);
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    /**
     * If several records match, the first one in query order is returned. Returns null when none
     * match.
     */
    public static AutoBuyInfo findAutoBuyInfo(int bookId) {
        AutoBuyInfo autoBuyInfo = null;
        List<AutoBuyInfo> list = NotificationManager.getDaoSession().getAutoBuyInfoDao()
                .queryBuilder()
                .where(AutoBuyInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()),
                        AutoBuyInfoDao.Properties.MBookId.eq(bookId))
                .list();
        if (list != null && list.size() > 0) {
            autoBuyInfo = list.get(0);
        }
        return autoBuyInfo;
    }

    public static boolean isAutoBuyEnabled(int bookId) {
        return NotificationManager.getDaoSession().getAutoBuyInfoDao()
                .queryBuilder()
                .where(AutoBuyInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()),
                        AutoBuyInfoDao.Properties.MBookId.eq(bookId),
                        AutoBuyInfoDao.Properties.MExtInt1.eq(1))
                .count() > 0;
    }

    /**
     * This is not the negation of isAutoBuyEnabled. Both return false for a book with no record at
     * all.
     */
    public static boolean isAutoBuyNotEnabled(int bookId) {
        return NotificationManager.getDaoSession().getAutoBuyInfoDao()
                .queryBuilder()
                .where(AutoBuyInfoDao.Properties.MUserName.eq(UserHelper.getAccountId()),
                        AutoBuyInfoDao.Properties.MBookId.eq(bookId),
                        AutoBuyInfoDao.Properties.MExtInt1.notEq(1))
                .count() > 0;
    }

    /**
     * Returns true when no record exists, since there is nothing to remove. Deletion goes through
     * NotificationManager.delete, not this class's delete.
     */
    public static boolean removeAutoBuy(int bookId) {
        AutoBuyInfo autoBuyInfo = findAutoBuyInfo(bookId);
        if (autoBuyInfo != null) {
            if (NotificationManager.delete(autoBuyInfo) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 for null input or a failed update. Otherwise it returns the new row id, or the
     * existing mId when the record already had one.
     */
    public static long insert(AutoBuyInfo autoBuyInfo) {
        if (autoBuyInfo == null) {
            return -1;
        }

        long id = -1;
        if (autoBuyInfo.mId == null) {
            id = NotificationManager.getDaoSession().getAutoBuyInfoDao().insert(autoBuyInfo);
        } else if (update(autoBuyInfo) > 0) {
            id = autoBuyInfo.mId;
        }
        return id;
    }

    /**
     * Returns 1 on success, and 0 for null input or when the DAO throws.
     */
    public static long update(AutoBuyInfo autoBuyInfo) {
        if (autoBuyInfo == null) {
            return 0;
        }

        try {
            NotificationManager.getDaoSession().getAutoBuyInfoDao().update(autoBuyInfo);
        } catch (Exception e) {
            return 0;
        }

        return 1;
    }
}
