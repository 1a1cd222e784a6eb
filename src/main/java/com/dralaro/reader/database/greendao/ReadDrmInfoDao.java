/*
 * Maps ReadDrmInfo entities to the READ_DRM_INFO table for greenDAO's AbstractDao, keyed by the
 * autoincrement mId column. It has the same structure as the bookmark DAO above, but with nine
 * columns. createTable fixes the column order, bindValues writes parameters at ordinal plus one,
 * readEntity reads cursor columns at offset plus ordinal, and Properties records the same ordinals
 * for queries. All four must change together when a column is added or moved.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.read.model.bean.db.ReadDrmInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 章节 drm 信息表 DAO
 */
public class ReadDrmInfoDao extends AbstractDao<ReadDrmInfo, Long> {
    public static final String TABLENAME = "READ_DRM_INFO";

    public ReadDrmInfoDao(DaoConfig config) {
        super(config);
    }

    public ReadDrmInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so the same call can create the table fresh
        // or leave an existing one alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // mBookId, mChapterId and the two mExtInt columns are NOT NULL because their fields are
        // primitives; the string columns, mData included, accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_DRM_INFO\" (" + //
                "\"mId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"mUserName\" TEXT," + // 1: mUserName
                "\"mBookId\" INTEGER NOT NULL ," + // 2: mBookId
                "\"mChapterId\" INTEGER NOT NULL ," + // 3: mChapterId
                "\"mData\" TEXT," + // 4: mData
                "\"mExtInt1\" INTEGER NOT NULL ," + // 5: mExtInt1
                "\"mExtInt2\" INTEGER NOT NULL ," + // 6: mExtInt2
                "\"mExtStr1\" TEXT," + // 7: mExtStr1
                "\"mExtStr2\" TEXT);"); // 8: mExtStr2
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that was never created does not fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_DRM_INFO\"");
    }

    /**
     * Parameters bind at column ordinal plus one; a null String stays NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ReadDrmInfo entity) {
        // Clearing first makes each null field that is skipped below reach SQLite as NULL, instead
        // of keeping the value bound for the previous entity on this reused statement.
        stmt.clearBindings();
        if (entity.mId != null) {
            // Leaving mId unbound on insert lets AUTOINCREMENT choose the key.
            stmt.bindLong(1, entity.mId);
        }
        if (entity.mUserName != null) {
            stmt.bindString(2, entity.mUserName);
        }
        stmt.bindLong(3, entity.mBookId);
        stmt.bindLong(4, entity.mChapterId);
        // A null mData leaves parameter 5 unbound, so the cleared statement stores NULL.
        if (entity.mData != null) {
            stmt.bindString(5, entity.mData);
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
    public final void bindValues(SQLiteStatement stmt, ReadDrmInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset as the key; a NULL there gives a null Long.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReadDrmInfo readEntity(Cursor cursor, int offset) {
        ReadDrmInfo entity = new ReadDrmInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadDrmInfo entity, int offset) {
        // With offset 0, mData is column 4 and mExtStr2 is column 8; a nonzero offset shifts every
        // read by the same amount.
        entity.mId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.mUserName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Read without a null check because the column is NOT NULL.
        entity.mBookId = cursor.getInt(offset + 2);
        entity.mChapterId = cursor.getInt(offset + 3);
        entity.mData = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.mExtInt1 = cursor.getInt(offset + 5);
        entity.mExtInt2 = cursor.getInt(offset + 6);
        entity.mExtStr1 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.mExtStr2 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    public final Long updateKeyAfterInsert(ReadDrmInfo entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes find the row.
        entity.mId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ReadDrmInfo entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.mId : null;
    }

    @Override
    public boolean hasKey(ReadDrmInfo entity) {
        // Dereferences entity, so the caller must pass a non-null one.
        return entity.mId != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity ReadDrmInfo; ordinals and names match createTable.
     */
    public static class Properties {
        /**
         * Only MId is flagged as the primary key; the ordinals must match createTable's column
         * order and readEntity's offsets.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "mId");
        public final static Property MUserName = new Property(1, String.class, "mUserName", false, "mUserName");
        public final static Property MBookId = new Property(2, int.class, "mBookId", false, "mBookId");
        public final static Property MChapterId = new Property(3, int.class, "mChapterId", false, "mChapterId");
        public final static Property MData = new Property(4, String.class, "mData", false, "mData");
        public final static Property MExtInt1 = new Property(5, int.class, "mExtInt1", false, "mExtInt1");
        public final static Property MExtInt2 = new Property(6, int.class, "mExtInt2", false, "mExtInt2");
        public final static Property MExtStr1 = new Property(7, String.class, "mExtStr1", false, "mExtStr1");
        public final static Property MExtStr2 = new Property(8, String.class, "mExtStr2", false, "mExtStr2");
    }
}
