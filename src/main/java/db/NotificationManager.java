package db;

import com.dralaro.reader.database.greendao.DaoMaster;
import com.dralaro.reader.database.greendao.DaoSession;
import com.dralaro.utils.Util;

import org.greenrobot.greendao.database.Database;

/**
 * Holder of the app database (greenDAO), opened by AppInitializer.initDeferred.
 */
public class NotificationManager {
    public static final String DB_NAME = "dralaro.db";

    private static Database database;
    private static DaoSession daoSession;

    /**
     * Opens the database, creating its tables on first use; a second call reopens it.
     */
    public static synchronized void init() {
        if (database != null) {
            database.close();
        }
        database = new DaoMaster.OpenHelper(Util.getApp(), DB_NAME).getWritableDb();
        daoSession = new DaoMaster(database).newSession();
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init();
        }
        return daoSession;
    }

    /**
     * Deletes the entity's row through its DAO. Returns 1 on success, 0 for null or on failure.
     */
    public static long delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        try {
            getDaoSession().delete(entity);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
