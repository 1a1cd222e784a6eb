/*
 * Defines the database schema: createAllTables creates the six entity tables, the constructor
 * registers the same six DAO classes so their configs land in daoConfigMap, and newSession hands
 * that map to a DaoSession. OpenHelper runs createAllTables when a database file is first created.
 */
package com.dralaro.reader.database.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the app database: the DAOs it registers and their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and OpenHelper, so both see the same version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        BookShelfDao.createTable(db, ifNotExists);
        AutoBuyInfoDao.createTable(db, ifNotExists);
        ReadDrmInfoDao.createTable(db, ifNotExists);
        BrowseHistoryInfoDao.createTable(db, ifNotExists);
        SearchRecordDao.createTable(db, ifNotExists);
        ReadBookMarkInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookShelfDao.class);
        registerDaoClass(AutoBuyInfoDao.class);
        registerDaoClass(ReadDrmInfoDao.class);
        registerDaoClass(BrowseHistoryInfoDao.class);
        registerDaoClass(SearchRecordDao.class);
        registerDaoClass(ReadBookMarkInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use IdentityScopeType.Session, which caches loaded entities per
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs on an empty database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }
}
