/*
 * Maps ReadBookMarkInfo entities to the READ_BOOK_MARK_INFO SQLite table for greenDAO's
 * AbstractDao, keyed by the autoincrement mId column. createTable and dropTable manage the schema,
 * bindValues writes an entity's fields into a prepared statement, and readEntity fills an entity
 * from a cursor row. Four orderings must agree: the column order in createTable, the parameter
 * indexes in bindValues (ordinal plus one), the cursor offsets in readEntity (offset plus ordinal)
 * and the Properties ordinals. Adding or moving a column means changing all four together.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 书签表 DAO
 */
public class ReadBookMarkInfoDao extends AbstractDao<ReadBookMarkInfo, Long> {
    /**
     * The plain table name; the SQL below repeats it in quotes, so a rename has to touch both
     * places.
     */
    public static final String TABLENAME = "READ_BOOK_MARK_INFO";

    public ReadBookMarkInfoDao(DaoConfig config) {
        super(config);
    }

    public ReadBookMarkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for primitive Java fields are NOT NULL, while the String columns and the Long
        // key accept NULL; the two booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_BOOK_MARK_INFO\" (" + //
                "\"mId\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mId
                "\"mUserName\" TEXT," + // 1: mUserName
                "\"mBookId\" INTEGER NOT NULL ," + // 2: mBookId
                "\"mReadPosition\" TEXT," + // 3: mReadPosition
                "\"mChapterId\" INTEGER NOT NULL ," + // 4: mChapterId
                "\"mChapterName\" TEXT," + // 5: mChapterName
                "\"mQuotedContent\" TEXT," + // 6: mQuotedContent
                "\"mCreateTime\" INTEGER NOT NULL ," + // 7: mCreateTime
                "\"mIsDeleted\" INTEGER NOT NULL ," + // 8: mIsDeleted
                "\"mIsSyncToServer\" INTEGER NOT NULL ," + // 9: mIsSyncToServer
                "\"mExtInt1\" INTEGER NOT NULL ," + // 10: mExtInt1
                "\"mExtInt2\" INTEGER NOT NULL ," + // 11: mExtInt2
                "\"mExtStr1\" TEXT," + // 12: mExtStr1
                "\"mExtStr2\" TEXT);"); // 13: mExtStr2
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite reports an error when the table does not exist.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_BOOK_MARK_INFO\"");
    }

    /**
     * Parameters bind at column ordinal plus one; a null String stays NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ReadBookMarkInfo entity) {
        // Statements are reused between entities, and a null field skips its bind; clearing first
        // makes every skipped index NULL instead of leaving the previous entity's value there.
        stmt.clearBindings();
        if (entity.mId != null) {
            // A null mId is left unbound, so an insert passes NULL and AUTOINCREMENT assigns the
            // next key.
            stmt.bindLong(1, entity.mId);
        }
        if (entity.mUserName != null) {
            stmt.bindString(2, entity.mUserName);
        }
        stmt.bindLong(3, entity.mBookId);
        if (entity.mReadPosition != null) {
            stmt.bindString(4, entity.mReadPosition);
        }
        stmt.bindLong(5, entity.mChapterId);
        if (entity.mChapterName != null) {
            stmt.bindString(6, entity.mChapterName);
        }
        if (entity.mQuotedContent != null) {
            stmt.bindString(7, entity.mQuotedContent);
        }
        stmt.bindLong(8, entity.mCreateTime);
        // Booleans are written as 1L or 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.mIsDeleted ? 1L : 0L);
        stmt.bindLong(10, entity.mIsSyncToServer ? 1L : 0L);
        stmt.bindLong(11, entity.mExtInt1);
        stmt.bindLong(12, entity.mExtInt2);
        if (entity.mExtStr1 != null) {
            stmt.bindString(13, entity.mExtStr1);
        }
        if (entity.mExtStr2 != null) {
            stmt.bindString(14, entity.mExtStr2);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ReadBookMarkInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL key returns null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReadBookMarkInfo readEntity(Cursor cursor, int offset) {
        ReadBookMarkInfo entity = new ReadBookMarkInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadBookMarkInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor, and each field reads offset
        // plus its ordinal; for example, with offset 3, mChapterId is read from column 7 and
        // mExtStr2 from column 16.
        entity.mId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.mUserName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // No null check for primitive fields, because createTable declares these columns NOT NULL.
        entity.mBookId = cursor.getInt(offset + 2);
        entity.mReadPosition = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.mChapterId = cursor.getInt(offset + 4);
        entity.mChapterName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.mQuotedContent = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.mCreateTime = cursor.getLong(offset + 7);
        // getShort(...) != 0 turns the stored 0 or 1 back into false or true.
        entity.mIsDeleted = cursor.getShort(offset + 8) != 0;
        entity.mIsSyncToServer = cursor.getShort(offset + 9) != 0;
        entity.mExtInt1 = cursor.getInt(offset + 10);
        entity.mExtInt2 = cursor.getInt(offset + 11);
        entity.mExtStr1 = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.mExtStr2 = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    @Override
    public final Long updateKeyAfterInsert(ReadBookMarkInfo entity, long rowId) {
        // The row id SQLite returned becomes the entity's key, so a later update or delete of the
        // same object targets that row.
        entity.mId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ReadBookMarkInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.mId : null;
    }

    @Override
    public boolean hasKey(ReadBookMarkInfo entity) {
        // Unlike getKey, this reads entity directly, so the caller must pass a non-null entity.
        return entity.mId != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity ReadBookMarkInfo; ordinals and names match createTable.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only MId passes true; each ordinal must
         * equal the column's position in createTable and its offset in readEntity.
         */
        public final static Property MId = new Property(0, Long.class, "mId", true, "mId");
        public final static Property MUserName = new Property(1, String.class, "mUserName", false, "mUserName");
        public final static Property MBookId = new Property(2, int.class, "mBookId", false, "mBookId");
        public final static Property MReadPosition = new Property(3, String.class, "mReadPosition", false, "mReadPosition");
        public final static Property MChapterId = new Property(4, int.class, "mChapterId", false, "mChapterId");
        public final static Property MChapterName = new Property(5, String.class, "mChapterName", false, "mChapterName");
        public final static Property MQuotedContent = new Property(6, String.class, "mQuotedContent", false, "mQuotedContent");
        public final static Property MCreateTime = new Property(7, long.class, "mCreateTime", false, "mCreateTime");
        public final static Property MIsDeleted = new Property(8, boolean.class, "mIsDeleted", false, "mIsDeleted");
        public final static Property MIsSyncToServer = new Property(9, boolean.class, "mIsSyncToServer", false, "mIsSyncToServer");
        public final static Property MExtInt1 = new Property(10, int.class, "mExtInt1", false, "mExtInt1");
        public final static Property MExtInt2 = new Property(11, int.class, "mExtInt2", false, "mExtInt2");
        public final static Property MExtStr1 = new Property(12, String.class, "mExtStr1", false, "mExtStr1");
        public final static Property MExtStr2 = new Property(13, String.class, "mExtStr2", false, "mExtStr2");
    }
}
