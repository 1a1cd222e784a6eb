/*
 * Maps SearchRecord objects to and from rows of the SEARCH_RECORD SQLite table for greenDAO.
 * createTable and dropTable run the table's DDL. The two bindValues overloads copy an entity's
 * thirteen fields into a prepared statement, and the two readEntity overloads either build a new
 * entity from a cursor row or refill an existing one. Column position ties all of these together:
 * the Properties ordinals, the DDL column order, the cursor offsets 0..12 and the 1-based bind
 * positions 1..13 must line up, so adding or moving a column means changing every one of them.
 * After an insert with no id, the framework hands the new row id to updateKeyAfterInsert, which
 * stores it on the entity.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.world.database.SearchRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 搜索记录表 DAO
 */
public class SearchRecordDao extends AbstractDao<SearchRecord, Long> {
    /**
     * The same name is written out literally in the SQL of createTable and dropTable, so a rename
     * must be made in all three places.
     */
    public static final String TABLENAME = "SEARCH_RECORD";

    public SearchRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class together with the table config; the one-argument
     * constructor above gives no session.
     */
    public SearchRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS "SEARCH_RECORD"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are declared in ordinal order 0..12. readEntity reads them by that position and
        // bindValues binds them at position + 1, so their order here matters. Because id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, inserting a NULL id makes SQLite choose a new row id
        // that has not been used before.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_RECORD\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"time\" INTEGER NOT NULL ," + // 1: time
                "\"name\" TEXT," + // 2: name
                "\"int_extra_params1\" INTEGER NOT NULL ," + // 3: int_extra_params1
                "\"int_extra_params2\" INTEGER NOT NULL ," + // 4: int_extra_params2
                "\"int_extra_params3\" INTEGER NOT NULL ," + // 5: int_extra_params3
                "\"int_extra_params4\" INTEGER NOT NULL ," + // 6: int_extra_params4
                "\"int_extra_params5\" INTEGER NOT NULL ," + // 7: int_extra_params5
                "\"string_extra_params1\" TEXT," + // 8: string_extra_params1
                "\"string_extra_params2\" TEXT," + // 9: string_extra_params2
                "\"string_extra_params3\" TEXT," + // 10: string_extra_params3
                "\"string_extra_params4\" TEXT," + // 11: string_extra_params4
                "\"string_extra_params5\" TEXT);"); // 12: string_extra_params5
    }

    /**
     * 删除表
     *
     * @param db
     * @param ifExists
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS guard works like the one in createTable: dropping a table that is missing
        // then does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SearchRecord entity) {
        // A statement can be reused for many entities, and null fields are left unbound, so
        // clearing first makes a skipped field go in as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, one more than the Properties ordinal: id (ordinal 0) goes to
        // 1, name (ordinal 2) goes to 3, and string_extra_params5 (ordinal 12) goes to 13. A null
        // id stays NULL, so SQLite assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // time and the five int extras are declared int in Properties and NOT NULL in the schema,
        // so they are bound every time. Each int widens to the long that bindLong takes.
        stmt.bindLong(2, entity.getTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getInt_extra_params1());
        stmt.bindLong(5, entity.getInt_extra_params2());
        stmt.bindLong(6, entity.getInt_extra_params3());
        stmt.bindLong(7, entity.getInt_extra_params4());
        stmt.bindLong(8, entity.getInt_extra_params5());

        // Nullable TEXT columns are bound only when they hold a value; a null string reaches the
        // table as NULL because of the clearBindings call at the top.
        String string_extra_params1 = entity.getString_extra_params1();
        if (string_extra_params1 != null) {
            stmt.bindString(9, string_extra_params1);
        }

        String string_extra_params2 = entity.getString_extra_params2();
        if (string_extra_params2 != null) {
            stmt.bindString(10, string_extra_params2);
        }

        String string_extra_params3 = entity.getString_extra_params3();
        if (string_extra_params3 != null) {
            stmt.bindString(11, string_extra_params3);
        }

        String string_extra_params4 = entity.getString_extra_params4();
        if (string_extra_params4 != null) {
            stmt.bindString(12, string_extra_params4);
        }

        String string_extra_params5 = entity.getString_extra_params5();
        if (string_extra_params5 != null) {
            stmt.bindString(13, string_extra_params5);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload above, but on a raw Android
     * SQLiteStatement. Both overloads must bind the same positions, so any column change has to be
     * made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SearchRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getInt_extra_params1());
        stmt.bindLong(5, entity.getInt_extra_params2());
        stmt.bindLong(6, entity.getInt_extra_params3());
        stmt.bindLong(7, entity.getInt_extra_params4());
        stmt.bindLong(8, entity.getInt_extra_params5());

        String string_extra_params1 = entity.getString_extra_params1();
        if (string_extra_params1 != null) {
            stmt.bindString(9, string_extra_params1);
        }

        String string_extra_params2 = entity.getString_extra_params2();
        if (string_extra_params2 != null) {
            stmt.bindString(10, string_extra_params2);
        }

        String string_extra_params3 = entity.getString_extra_params3();
        if (string_extra_params3 != null) {
            stmt.bindString(11, string_extra_params3);
        }

        String string_extra_params4 = entity.getString_extra_params4();
        if (string_extra_params4 != null) {
            stmt.bindString(12, string_extra_params4);
        }

        String string_extra_params5 = entity.getString_extra_params5();
        if (string_extra_params5 != null) {
            stmt.bindString(13, string_extra_params5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. The isNull check turns a NULL id into a null Long
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long updateKeyAfterInsert(final SearchRecord entity, final long rowId) {
        // Receives the SQLite row id of the insert just performed. Writing it into the entity lets
        // later updates and deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchRecord entity) {
        // Returns null for a null entity, while hasKey below needs a non-null entity because it
        // calls getId directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchRecord entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells the framework that SearchRecord objects can be changed after they are created,
        // which the setters used by updateKeyAfterInsert and by the refill form of readEntity
        // require.
        return true;
    }

    @Override
    public SearchRecord readEntity(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor, so the same code can read
        // these columns from a wider cursor; for example, with offset 5, time comes from cursor
        // column 6. Nullable columns go through isNull so NULL becomes null, while NOT NULL
        // columns are read directly. The argument order must match the order of the SearchRecord
        // constructor's parameters.
        SearchRecord entity = new SearchRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // time
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // int_extra_params1
                cursor.getInt(offset + 4), // int_extra_params2
                cursor.getInt(offset + 5), // int_extra_params3
                cursor.getInt(offset + 6), // int_extra_params4
                cursor.getInt(offset + 7), // int_extra_params5
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // string_extra_params1
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // string_extra_params2
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // string_extra_params3
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // string_extra_params4
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // string_extra_params5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchRecord entity, int offset) {
        // Refills an existing entity using the same column-to-field mapping as the constructor
        // form above, overwriting all thirteen fields, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInt_extra_params1(cursor.getInt(offset + 3));
        entity.setInt_extra_params2(cursor.getInt(offset + 4));
        entity.setInt_extra_params3(cursor.getInt(offset + 5));
        entity.setInt_extra_params4(cursor.getInt(offset + 6));
        entity.setInt_extra_params5(cursor.getInt(offset + 7));
        entity.setString_extra_params1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setString_extra_params2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setString_extra_params3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setString_extra_params4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setString_extra_params5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * Properties of entity SearchRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the cursor position relative to offset, and only Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        // 记录时间
        public final static Property Time = new Property(1, int.class, "time", false, "time");
        // 名称
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        // 10个备份字段
        public final static Property Int_extra_params1 = new Property(3, int.class, "int_extra_params1", false, "int_extra_params1");
        public final static Property Int_extra_params2 = new Property(4, int.class, "int_extra_params2", false, "int_extra_params2");
        public final static Property Int_extra_params3 = new Property(5, int.class, "int_extra_params3", false, "int_extra_params3");
        public final static Property Int_extra_params4 = new Property(6, int.class, "int_extra_params4", false, "int_extra_params4");
        public final static Property Int_extra_params5 = new Property(7, int.class, "int_extra_params5", false, "int_extra_params5");

        /**
         * The string extras map to nullable TEXT columns, so unlike the int extras they can come
         * back as null.
         */
        public final static Property String_extra_params1 = new Property(8, String.class, "string_extra_params1", false, "string_extra_params1");
        public final static Property String_extra_params2 = new Property(9, String.class, "string_extra_params2", false, "string_extra_params2");
        public final static Property String_extra_params3 = new Property(10, String.class, "string_extra_params3", false, "string_extra_params3");
        public final static Property String_extra_params4 = new Property(11, String.class, "string_extra_params4", false, "string_extra_params4");
        public final static Property String_extra_params5 = new Property(12, String.class, "string_extra_params5", false, "string_extra_params5");
    }
}
