/*
 * Maps SplashAdInfo objects to and from rows of the SPLASH_AD_INFO SQLite table for greenDAO.
 * createTable and dropTable run the DDL. The two bindValues overloads write an entity into a
 * prepared statement at positions 1..20, and the readEntity overloads build or refill an entity
 * from cursor columns offset + 0 through offset + 19. Besides nullable strings and ints, the table
 * holds two long timestamps and two booleans, with each boolean stored as INTEGER 1 or 0. The
 * Properties ordinals, DDL column order, cursor offsets and bind positions (ordinal + 1) must stay
 * aligned, so a column change touches all of them.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.splash.model.bean.db.SplashAdInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 开屏广告 表 DAO
 */
public class SplashAdInfoDao extends AbstractDao<SplashAdInfo, Long> {
    /**
     * This name is also written out literally in the SQL of createTable and dropTable, so a rename
     * must be made in all three places.
     */
    public static final String TABLENAME = "SPLASH_AD_INFO";

    public SplashAdInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class together with the table config; the one-argument
     * constructor above gives no session.
     */
    public SplashAdInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS
        // "SPLASH_AD_INFO" (...), so running it against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes ordinals 0..19 for reading and writing. isSupportWarmDisplay
        // and isInvalid are INTEGER NOT NULL columns that hold 1 or 0, since SQLite has no boolean
        // type. Because id is INTEGER PRIMARY KEY AUTOINCREMENT, a NULL id on insert makes SQLite
        // assign a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_AD_INFO\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"splashAdName\" TEXT," + // 1: splashAdName
                "\"splashAdId\" TEXT," + // 2: splashAdId
                "\"picUrl\" TEXT," + // 3: picUrl
                "\"picLocalPath\" TEXT," + // 4: picLocalPath
                "\"jumpUrl\" TEXT," + // 5: jumpUrl
                "\"endTimeTS\" INTEGER NOT NULL ," + // 6: endTimeTS
                "\"startTimeTS\" INTEGER NOT NULL ," + // 7: startTimeTS
                "\"stayTime\" INTEGER NOT NULL ," + // 8: stayTime
                "\"isSupportWarmDisplay\" INTEGER NOT NULL ," + // 9: isSupportWarmDisplay
                "\"sortIndex\" INTEGER NOT NULL ," + // 10: sortIndex
                "\"isInvalid\" INTEGER NOT NULL ," + // 11: isInvalid
                "\"int_extra_params1\" INTEGER NOT NULL ," + // 12: int_extra_params1
                "\"int_extra_params2\" INTEGER NOT NULL ," + // 13: int_extra_params2
                "\"int_extra_params3\" INTEGER NOT NULL ," + // 14: int_extra_params3
                "\"int_extra_params4\" INTEGER NOT NULL ," + // 15: int_extra_params4
                "\"str_extra_params1\" TEXT," + // 16: str_extra_params1
                "\"str_extra_params2\" TEXT," + // 17: str_extra_params2
                "\"str_extra_params3\" TEXT," + // 18: str_extra_params3
                "\"str_extra_params4\" TEXT);"); // 19: str_extra_params4
    }

    /**
     * 删除表
     *
     * @param db
     * @param ifExists
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS guard makes dropping a missing table do nothing instead of raising an
        // error, in the same way as the guard in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_AD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SplashAdInfo entity) {
        // The statement may be reused for many entities, and null strings are left unbound.
        // Clearing first makes each skipped field go in as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Bind positions are the Properties ordinal plus one: id (ordinal 0) goes to 1,
        // splashAdName (1) to 2, jumpUrl (5) to 6 and str_extra_params4 (19) to 20. A null id
        // stays NULL, so SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable TEXT field is bound only when it is non-null. Otherwise the cleared
        // binding stores NULL.
        String splashAdName = entity.getSplashAdName();
        if (splashAdName != null) {
            stmt.bindString(2, splashAdName);
        }

        String splashAdId = entity.getSplashAdId();
        if (splashAdId != null) {
            stmt.bindString(3, splashAdId);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }

        String picLocalPath = entity.getPicLocalPath();
        if (picLocalPath != null) {
            stmt.bindString(5, picLocalPath);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(6, jumpUrl);
        }
        // Primitive fields map to NOT NULL columns and are bound every time. The two timestamps
        // are bound as longs, while stayTime and sortIndex are widened from int.
        stmt.bindLong(7, entity.getEndTimeTS());
        stmt.bindLong(8, entity.getStartTimeTS());
        stmt.bindLong(9, entity.getStayTime());
        // A boolean becomes 1L for true and 0L for false. readEntity maps it back with != 0, so
        // any non-zero value stored in the column reads as true.
        stmt.bindLong(10, entity.getIsSupportWarmDisplay() ? 1L : 0L);
        stmt.bindLong(11, entity.getSortIndex());
        stmt.bindLong(12, entity.getIsInvalid() ? 1L : 0L);
        // The four int extras are NOT NULL, so they are always bound; a field never set explicitly
        // is written with its current Java value.
        stmt.bindLong(13, entity.getInt_extra_params1());
        stmt.bindLong(14, entity.getInt_extra_params2());
        stmt.bindLong(15, entity.getInt_extra_params3());
        stmt.bindLong(16, entity.getInt_extra_params4());

        // The four string extras fill positions 17..20 and are left NULL when unset.
        String str_extra_params1 = entity.getStr_extra_params1();
        if (str_extra_params1 != null) {
            stmt.bindString(17, str_extra_params1);
        }

        String str_extra_params2 = entity.getStr_extra_params2();
        if (str_extra_params2 != null) {
            stmt.bindString(18, str_extra_params2);
        }

        String str_extra_params3 = entity.getStr_extra_params3();
        if (str_extra_params3 != null) {
            stmt.bindString(19, str_extra_params3);
        }

        String str_extra_params4 = entity.getStr_extra_params4();
        if (str_extra_params4 != null) {
            stmt.bindString(20, str_extra_params4);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload above, but on a raw Android
     * SQLiteStatement. The positions and the boolean 1/0 encoding must stay identical in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SplashAdInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String splashAdName = entity.getSplashAdName();
        if (splashAdName != null) {
            stmt.bindString(2, splashAdName);
        }

        String splashAdId = entity.getSplashAdId();
        if (splashAdId != null) {
            stmt.bindString(3, splashAdId);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }

        String picLocalPath = entity.getPicLocalPath();
        if (picLocalPath != null) {
            stmt.bindString(5, picLocalPath);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(6, jumpUrl);
        }
        stmt.bindLong(7, entity.getEndTimeTS());
        stmt.bindLong(8, entity.getStartTimeTS());
        stmt.bindLong(9, entity.getStayTime());
        stmt.bindLong(10, entity.getIsSupportWarmDisplay() ? 1L : 0L);
        stmt.bindLong(11, entity.getSortIndex());
        stmt.bindLong(12, entity.getIsInvalid() ? 1L : 0L);
        stmt.bindLong(13, entity.getInt_extra_params1());
        stmt.bindLong(14, entity.getInt_extra_params2());
        stmt.bindLong(15, entity.getInt_extra_params3());
        stmt.bindLong(16, entity.getInt_extra_params4());

        String str_extra_params1 = entity.getStr_extra_params1();
        if (str_extra_params1 != null) {
            stmt.bindString(17, str_extra_params1);
        }

        String str_extra_params2 = entity.getStr_extra_params2();
        if (str_extra_params2 != null) {
            stmt.bindString(18, str_extra_params2);
        }

        String str_extra_params3 = entity.getStr_extra_params3();
        if (str_extra_params3 != null) {
            stmt.bindString(19, str_extra_params3);
        }

        String str_extra_params4 = entity.getStr_extra_params4();
        if (str_extra_params4 != null) {
            stmt.bindString(20, str_extra_params4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. The isNull check returns a null Long for a NULL id
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long updateKeyAfterInsert(final SplashAdInfo entity, final long rowId) {
        // Receives the SQLite row id of the insert just performed and stores it on the entity, so
        // later updates and deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SplashAdInfo entity) {
        // Returns null for a null entity, while hasKey below dereferences its argument and needs a
        // non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SplashAdInfo entity) {
        // True only once an id exists, either set by the caller or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells the framework that SplashAdInfo objects can be changed after they are created, as
        // updateKeyAfterInsert and the refill form of readEntity require.
        return true;
    }

    @Override
    public SplashAdInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order and must match the order of the SplashAdInfo
        // constructor's parameters. For example, at offset 0, cursor column 9 holding 1 gives
        // isSupportWarmDisplay true, and column 11 holding 0 gives isInvalid false. endTimeTS and
        // startTimeTS come from columns 6 and 7 through getLong, matching their long fields.
        SplashAdInfo entity = new SplashAdInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // splashAdName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // splashAdId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picLocalPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jumpUrl
                cursor.getLong(offset + 6), // endTimeTS
                cursor.getLong(offset + 7), // startTimeTS
                cursor.getInt(offset + 8), // stayTime
                cursor.getShort(offset + 9) != 0, // isSupportWarmDisplay
                cursor.getInt(offset + 10), // sortIndex
                cursor.getShort(offset + 11) != 0, // isInvalid
                cursor.getInt(offset + 12), // int_extra_params1
                cursor.getInt(offset + 13), // int_extra_params2
                cursor.getInt(offset + 14), // int_extra_params3
                cursor.getInt(offset + 15), // int_extra_params4
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // str_extra_params1
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // str_extra_params2
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // str_extra_params3
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // str_extra_params4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SplashAdInfo entity, int offset) {
        // Refills an existing entity using the same column-to-field mapping as the constructor
        // form above, overwriting all twenty fields, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSplashAdName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSplashAdId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJumpUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The timestamps are read with getLong to match their long fields, while stayTime and
        // sortIndex use getInt like the other int columns.
        entity.setEndTimeTS(cursor.getLong(offset + 6));
        entity.setStartTimeTS(cursor.getLong(offset + 7));
        entity.setStayTime(cursor.getInt(offset + 8));
        // Uses the same != 0 test as the constructor form, so both readers decode the stored 1/0
        // to the same boolean.
        entity.setIsSupportWarmDisplay(cursor.getShort(offset + 9) != 0);
        entity.setSortIndex(cursor.getInt(offset + 10));
        entity.setIsInvalid(cursor.getShort(offset + 11) != 0);
        entity.setInt_extra_params1(cursor.getInt(offset + 12));
        entity.setInt_extra_params2(cursor.getInt(offset + 13));
        entity.setInt_extra_params3(cursor.getInt(offset + 14));
        entity.setInt_extra_params4(cursor.getInt(offset + 15));
        entity.setStr_extra_params1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStr_extra_params2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setStr_extra_params3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setStr_extra_params4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    /**
     * Properties of entity SplashAdInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the cursor position relative to offset and is one less
         * than the bind position. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property SplashAdName = new Property(1, String.class, "splashAdName", false, "splashAdName");
        public final static Property SplashAdId = new Property(2, String.class, "splashAdId", false, "splashAdId");
        public final static Property PicUrl = new Property(3, String.class, "picUrl", false, "picUrl");
        public final static Property PicLocalPath = new Property(4, String.class, "picLocalPath", false, "picLocalPath");
        public final static Property JumpUrl = new Property(5, String.class, "jumpUrl", false, "jumpUrl");
        /**
         * Declared long, unlike the int fields, matching the getLong reads and bindLong writes of
         * these two columns.
         */
        public final static Property EndTimeTS = new Property(6, long.class, "endTimeTS", false, "endTimeTS");
        public final static Property StartTimeTS = new Property(7, long.class, "startTimeTS", false, "startTimeTS");
        public final static Property StayTime = new Property(8, int.class, "stayTime", false, "stayTime");
        /**
         * The boolean type describes the Java field; in the table the value is an INTEGER holding
         * 1 or 0.
         */
        public final static Property IsSupportWarmDisplay = new Property(9, boolean.class, "isSupportWarmDisplay", false, "isSupportWarmDisplay");
        public final static Property SortIndex = new Property(10, int.class, "sortIndex", false, "sortIndex");
        public final static Property IsInvalid = new Property(11, boolean.class, "isInvalid", false, "isInvalid");
        public final static Property Int_extra_params1 = new Property(12, int.class, "int_extra_params1", false, "int_extra_params1");
        public final static Property Int_extra_params2 = new Property(13, int.class, "int_extra_params2", false, "int_extra_params2");
        public final static Property Int_extra_params3 = new Property(14, int.class, "int_extra_params3", false, "int_extra_params3");
        public final static Property Int_extra_params4 = new Property(15, int.class, "int_extra_params4", false, "int_extra_params4");
        /**
         * The string extras map to nullable TEXT columns, so unlike the int extras they can read
         * back as null.
         */
        public final static Property Str_extra_params1 = new Property(16, String.class, "str_extra_params1", false, "str_extra_params1");
        public final static Property Str_extra_params2 = new Property(17, String.class, "str_extra_params2", false, "str_extra_params2");
        public final static Property Str_extra_params3 = new Property(18, String.class, "str_extra_params3", false, "str_extra_params3");
        public final static Property Str_extra_params4 = new Property(19, String.class, "str_extra_params4", false, "str_extra_params4");
    }
}
