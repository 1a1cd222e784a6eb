/*
 * greenDAO mapping between BookShelf objects and rows of the BOOK_SHELF table, which has
 * twenty-two columns: the id key, book details, reading progress and ten spare slots (five int,
 * five text). createTable builds the table, bindValues copies an entity into statement parameters,
 * readEntity copies a cursor row back, and Properties names each column with its ordinal so
 * queries can refer to them. All of these use the same column order, so adding or moving a column
 * means changing createTable, bindValues, readEntity and Properties together. The id field starts
 * null for a new shelf entry and receives the row id after insert.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 书架表 DAO
 */
public class BookShelfDao extends AbstractDao<BookShelf, Long> {
    /**
     * Matches the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_SHELF";

    public BookShelfDao(DaoConfig config) {
        super(config);
    }

    public BookShelfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing BOOK_SHELF is kept and no error is raised; false
        // makes creating over an existing table fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns marked NOT NULL hold the Java primitives, which cannot be null; TEXT columns
        // hold nullable strings.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bookId\" INTEGER NOT NULL ," + // 1: bookId
                "\"name\" TEXT," + // 2: name
                "\"coverUrl\" TEXT," + // 3: coverUrl
                "\"coverPath\" TEXT," + // 4: coverPath
                "\"readPosition\" TEXT," + // 5: readPosition
                "\"totalChapterCount\" INTEGER NOT NULL ," + // 6: totalChapterCount
                "\"currentChapterCount\" INTEGER NOT NULL ," + // 7: currentChapterCount
                "\"isFinish\" INTEGER NOT NULL ," + // 8: isFinish
                "\"latestReadingTime\" INTEGER NOT NULL ," + // 9: latestReadingTime
                "\"bookType\" INTEGER NOT NULL ," + // 10: bookType
                "\"sortType\" INTEGER NOT NULL ," + // 11: sortType
                "\"int_extra_params1\" INTEGER NOT NULL ," + // 12: int_extra_params1
                "\"int_extra_params2\" INTEGER NOT NULL ," + // 13: int_extra_params2
                "\"int_extra_params3\" INTEGER NOT NULL ," + // 14: int_extra_params3
                "\"int_extra_params4\" INTEGER NOT NULL ," + // 15: int_extra_params4
                "\"int_extra_params5\" INTEGER NOT NULL ," + // 16: int_extra_params5
                "\"string_extra_params1\" TEXT," + // 17: string_extra_params1
                "\"string_extra_params2\" TEXT," + // 18: string_extra_params2
                "\"string_extra_params3\" TEXT," + // 19: string_extra_params3
                "\"string_extra_params4\" TEXT," + // 20: string_extra_params4
                "\"string_extra_params5\" TEXT);"); // 21: string_extra_params5
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping a missing table a no-op instead of an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF\"");
    }

    /**
     * Parameters bind at column ordinal plus one; a null String stays NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, BookShelf entity) {
        // Resetting the bindings keeps values from an earlier entity bound on the same statement
        // from leaking into fields that are null this time.
        stmt.clearBindings();
        // Leaving id unbound inserts NULL into the AUTOINCREMENT key, so SQLite chooses a new row
        // id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // bookId is a primitive int, so it is bound every time with no null check.
        stmt.bindLong(2, entity.bookId);
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.coverUrl != null) {
            stmt.bindString(4, entity.coverUrl);
        }
        if (entity.coverPath != null) {
            stmt.bindString(5, entity.coverPath);
        }
        if (entity.readPosition != null) {
            stmt.bindString(6, entity.readPosition);
        }
        // From here to parameter 17 the values are primitives and are always bound.
        stmt.bindLong(7, entity.totalChapterCount);
        stmt.bindLong(8, entity.currentChapterCount);
        // SQLite has no boolean type, so isFinish is stored as 1 for true and 0 for false.
        stmt.bindLong(9, entity.isFinish ? 1L : 0L);
        // latestReadingTime is a long and is bound without narrowing.
        stmt.bindLong(10, entity.latestReadingTime);
        stmt.bindLong(11, entity.bookType);
        stmt.bindLong(12, entity.sortType);
        stmt.bindLong(13, entity.int_extra_params1);
        stmt.bindLong(14, entity.int_extra_params2);
        stmt.bindLong(15, entity.int_extra_params3);
        stmt.bindLong(16, entity.int_extra_params4);
        stmt.bindLong(17, entity.int_extra_params5);
        // String slot n binds at parameter 17 + n: string_extra_params1 goes to 18 and
        // string_extra_params5 to 22.
        if (entity.string_extra_params1 != null) {
            stmt.bindString(18, entity.string_extra_params1);
        }
        if (entity.string_extra_params2 != null) {
            stmt.bindString(19, entity.string_extra_params2);
        }
        if (entity.string_extra_params3 != null) {
            stmt.bindString(20, entity.string_extra_params3);
        }
        if (entity.string_extra_params4 != null) {
            stmt.bindString(21, entity.string_extra_params4);
        }
        if (entity.string_extra_params5 != null) {
            stmt.bindString(22, entity.string_extra_params5);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BookShelf entity) {
        // Adapts the Android statement to greenDAO's DatabaseStatement so that one method does all
        // the binding.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column at offset is NULL, otherwise its long value.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BookShelf readEntity(Cursor cursor, int offset) {
        // Builds an empty BookShelf and fills it through the three-argument readEntity.
        BookShelf entity = new BookShelf();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookShelf entity, int offset) {
        // Each column sits at offset plus its ordinal; with offset 0, readPosition is column 5 and
        // isFinish is column 8.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.bookId = cursor.getInt(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.coverUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.coverPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.readPosition = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.totalChapterCount = cursor.getInt(offset + 6);
        entity.currentChapterCount = cursor.getInt(offset + 7);
        // Any nonzero stored value reads as true, so the 1 and 0 written by bindValues round-trip
        // to true and false.
        entity.isFinish = cursor.getShort(offset + 8) != 0;
        // getLong keeps the full 64-bit value; getInt would narrow it.
        entity.latestReadingTime = cursor.getLong(offset + 9);
        entity.bookType = cursor.getInt(offset + 10);
        entity.sortType = cursor.getInt(offset + 11);
        entity.int_extra_params1 = cursor.getInt(offset + 12);
        entity.int_extra_params2 = cursor.getInt(offset + 13);
        entity.int_extra_params3 = cursor.getInt(offset + 14);
        entity.int_extra_params4 = cursor.getInt(offset + 15);
        entity.int_extra_params5 = cursor.getInt(offset + 16);
        // Text columns map NULL back to a null String, mirroring the skipped bindings in
        // bindValues.
        entity.string_extra_params1 = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.string_extra_params2 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.string_extra_params3 = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.string_extra_params4 = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.string_extra_params5 = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
    }

    @Override
    public final Long updateKeyAfterInsert(BookShelf entity, long rowId) {
        // Stores the id SQLite generated so the same object can be updated or deleted by key
        // afterwards.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BookShelf entity) {
        // Tolerates a null entity by returning a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(BookShelf entity) {
        // Needs a non-null entity; a false result means the entity carries no id yet.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that rows of this table can be updated in place through update calls.
        return true;
    }

    /**
     * Properties of entity BookShelf; ordinals and names match createTable.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name; only Id has the flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property BookId = new Property(1, int.class, "bookId", false, "bookId");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property CoverUrl = new Property(3, String.class, "coverUrl", false, "coverUrl");
        public final static Property CoverPath = new Property(4, String.class, "coverPath", false, "coverPath");
        public final static Property ReadPosition = new Property(5, String.class, "readPosition", false, "readPosition");
        public final static Property TotalChapterCount = new Property(6, int.class, "totalChapterCount", false, "totalChapterCount");
        public final static Property CurrentChapterCount = new Property(7, int.class, "currentChapterCount", false, "currentChapterCount");
        /**
         * Declared boolean even though the column is INTEGER; the 0/1 conversion happens in
         * bindValues and readEntity.
         */
        public final static Property IsFinish = new Property(8, boolean.class, "isFinish", false, "isFinish");
        public final static Property LatestReadingTime = new Property(9, long.class, "latestReadingTime", false, "latestReadingTime");
        public final static Property BookType = new Property(10, int.class, "bookType", false, "bookType");
        public final static Property SortType = new Property(11, int.class, "sortType", false, "sortType");
        public final static Property Int_extra_params1 = new Property(12, int.class, "int_extra_params1", false, "int_extra_params1");
        public final static Property Int_extra_params2 = new Property(13, int.class, "int_extra_params2", false, "int_extra_params2");
        public final static Property Int_extra_params3 = new Property(14, int.class, "int_extra_params3", false, "int_extra_params3");
        public final static Property Int_extra_params4 = new Property(15, int.class, "int_extra_params4", false, "int_extra_params4");
        public final static Property Int_extra_params5 = new Property(16, int.class, "int_extra_params5", false, "int_extra_params5");
        public final static Property String_extra_params1 = new Property(17, String.class, "string_extra_params1", false, "string_extra_params1");
        public final static Property String_extra_params2 = new Property(18, String.class, "string_extra_params2", false, "string_extra_params2");
        public final static Property String_extra_params3 = new Property(19, String.class, "string_extra_params3", false, "string_extra_params3");
        public final static Property String_extra_params4 = new Property(20, String.class, "string_extra_params4", false, "string_extra_params4");
        public final static Property String_extra_params5 = new Property(21, String.class, "string_extra_params5", false, "string_extra_params5");
    }
}
