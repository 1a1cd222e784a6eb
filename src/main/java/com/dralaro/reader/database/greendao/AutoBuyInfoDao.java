/*
 * greenDAO mapping between AutoBuyInfo objects and rows of the AUTO_BUY_INFO table. createTable
 * and dropTable issue the DDL, bindValues writes an entity's fields into a statement, and
 * readEntity fills an entity back from a cursor; both follow the same nine-column order that
 * Properties also records. The mId field is the key: it starts null for a new object and is filled
 * from the row id after insert.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.fee.model.bean.db.AutoBuyInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 自动购买表 DAO
 */
public class AutoBuyInfoDao extends AbstractDao<AutoBuyInfo, Long> {
    /**
     * Same name as the one quoted in createTable and dropTable; changing one without the others
     * splits them onto different tables.
     */
    public static final String TABLENAME = "AUTO_BUY_INFO";

    public AutoBuyInfoDao(DaoConfig config) {
        super(config);
    }

    public AutoBuyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of failing the statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTO_BUY_INFO\" (" + //
                "\"mId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"mUserName\" TEXT," + // 1: mUserName
                "\"mBookId\" INTEGER NOT NULL ," + // 2: mBookId
                "\"mBookName\" TEXT," + // 3: mBookName
                "\"mBookCoverUrl\" TEXT," + // 4: mBookCoverUrl
                "\"mExtInt1\" INTEGER NOT NULL ," + // 5: mExtInt1
                "\"mExtInt2\" INTEGER NOT NULL ," + // 6: mExtInt2
                "\"mExtStr1\" TEXT," + // 7: mExtStr1
                "\"mExtStr2\" TEXT);"); // 8: mExtStr2
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_BUY_INFO\"");
    }

    /**
     * Parameters bind at column ordinal plus one; a null String stays NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AutoBuyInfo entity) {
        // Clearing first matters because a statement can carry bindings from an earlier entity; a
        // null field skipped below then goes in as NULL instead of that earlier value.
        stmt.clearBindings();
        // A null mId binds nothing, so the AUTOINCREMENT key column gets a new row id from SQLite
        // on insert.
        if (entity.mId != null) {
            stmt.bindLong(1, entity.mId);
        }
        if (entity.mUserName != null) {
            stmt.bindString(2, entity.mUserName);
        }
        // The int fields are always bound, widened to long; their columns are NOT NULL in the
        // table.
        stmt.bindLong(3, entity.mBookId);
        if (entity.mBookName != null) {
            stmt.bindString(4, entity.mBookName);
        }
        if (entity.mBookCoverUrl != null) {
            stmt.bindString(5, entity.mBookCoverUrl);
        }
        stmt.bindLong(6, entity.mExtInt1);
        stmt.bindLong(7, entity.mExtInt2);
        if (entity.mExtStr1 != null) {
            stmt.bindString(8, entity.mExtStr1);
        }
        if (entity.mExtStr2 != null) {
            stmt.bindString(9, entity.mExtStr2);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AutoBuyInfo entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AutoBuyInfo readEntity(Cursor cursor, int offset) {
        AutoBuyInfo entity = new AutoBuyInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AutoBuyInfo entity, int offset) {
        // Columns are read at offset plus ordinal, so the entity can start at any cursor position;
        // with offset 3, mBookId comes from column 5.
        entity.mId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.mUserName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // No isNull check here: the int columns are NOT NULL, and getInt yields the stored number.
        entity.mBookId = cursor.getInt(offset + 2);
        entity.mBookName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.mBookCoverUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.mExtInt1 = cursor.getInt(offset + 5);
        entity.mExtInt2 = cursor.getInt(offset + 6);
        entity.mExtStr1 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.mExtStr2 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public final Long updateKeyAfterInsert(AutoBuyInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes find it
        // by key.
        entity.mId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AutoBuyInfo entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.mId : null;
    }

    @Override
    public boolean hasKey(AutoBuyInfo entity) {
        // Unlike getKey, this reads the field directly, so the entity passed must not be null.
        return entity.mId != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity AutoBuyInfo; ordinals and names match createTable.
     */
    public static class Properties {
        /**
         * The fourth argument marks MId as the primary key; the last names the column.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "mId");
        public final static Property MUserName = new Property(1, String.class, "mUserName", false, "mUserName");
        public final static Property MBookId = new Property(2, int.class, "mBookId", false, "mBookId");
        public final static Property MBookName = new Property(3, String.class, "mBookName", false, "mBookName");
        public final static Property MBookCoverUrl = new Property(4, String.class, "mBookCoverUrl", false, "mBookCoverUrl");
        public final static Property MExtInt1 = new Property(5, int.class, "mExtInt1", false, "mExtInt1");
        public final static Property MExtInt2 = new Property(6, int.class, "mExtInt2", false, "mExtInt2");
        public final static Property MExtStr1 = new Property(7, String.class, "mExtStr1", false, "mExtStr1");
        public final static Property MExtStr2 = new Property(8, String.class, "mExtStr2", false, "mExtStr2");
    }
}
