package history;

import com.dralaro.reader.database.greendao.SearchRecordDao;
import com.dralaro.reader.world.database.SearchRecord;

import java.util.List;

import db.NotificationManager;

/**
 * The search page's keyword history, kept in the SEARCH_RECORD table: one row a keyword, its time
 * the last search with it (seconds).
 */
public class SearchHistoryStore {

    public static List<SearchRecord> loadRecords() {
        return dao().loadAll();
    }

    public static void saveRecord(String keyword) {
        SearchRecordDao dao = dao();
        SearchRecord record = dao.queryBuilder().where(SearchRecordDao.Properties.Name.eq(keyword)).unique();
        if (record == null) {
            record = new SearchRecord();
            record.setName(keyword);
        }
        record.setTime((int) (System.currentTimeMillis() / 1000));
        dao.insertOrReplace(record);
    }

    public static void clearRecords() {
        dao().deleteAll();
    }

    private static SearchRecordDao dao() {
        return NotificationManager.getDaoSession().getSearchRecordDao();
    }
}
