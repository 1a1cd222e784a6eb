/*
 * greenDAO mapping between BrowseHistoryInfo objects and rows of the BROWSE_HISTORY_INFO table.
 * createTable and dropTable manage the table; bindValues turns an entity into statement parameters
 * in column order and readEntity turns a cursor row back into an entity, so the two must change
 * together with createTable and Properties. The id field is null until the entity is inserted,
 * after which updateKeyAfterInsert copies in the generated row id.
 */
package com.dralaro.reader.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dralaro.reader.user.model.bean.db.BrowseHistoryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 浏览历史表 DAO
 */
public class BrowseHistoryInfoDao extends AbstractDao<BrowseHistoryInfo, Long> {
    /**
     * The same name appears quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "BROWSE_HISTORY_INFO";

    public BrowseHistoryInfoDao(DaoConfig config) {
        super(config);
    }

    public BrowseHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns a repeated create into a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only resType and browseTime are NOT NULL; every other column besides the key may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSE_HISTORY_INFO\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"resType\" INTEGER NOT NULL ," + // 1: resType
                "\"resId\" TEXT," + // 2: resId
                "\"resName\" TEXT," + // 3: resName
                "\"resPicUrl\" TEXT," + // 4: resPicUrl
                "\"browseTime\" INTEGER NOT NULL ," + // 5: browseTime
                "\"resChannel\" TEXT," + // 6: resChannel
                "\"resContent\" TEXT," + // 7: resContent
                "\"resUserName\" TEXT," + // 8: resUserName
                "\"resUserNick\" TEXT," + // 9: resUserNick
                "\"resUserPic\" TEXT," + // 10: resUserPic
                "\"resTalkJson\" TEXT);"); // 11: resTalkJson
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BROWSE_HISTORY_INFO\"");
    }

    /**
     * Parameters bind at column ordinal plus one; a null String stays NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, BrowseHistoryInfo entity) {
        // Bindings left from the previous entity would otherwise stay in place for any field
        // skipped below because it is null.
        stmt.clearBindings();
        // Binding nothing for a null id lets the AUTOINCREMENT column pick a new row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // resType is an int and always bound; resId is stored as TEXT and bound only when
        // non-null.
        stmt.bindLong(2, entity.resType);
        if (entity.resId != null) {
            stmt.bindString(3, entity.resId);
        }
        if (entity.resName != null) {
            stmt.bindString(4, entity.resName);
        }
        if (entity.resPicUrl != null) {
            stmt.bindString(5, entity.resPicUrl);
        }
        // browseTime is a long, bound at full width.
        stmt.bindLong(6, entity.browseTime);
        if (entity.resChannel != null) {
            stmt.bindString(7, entity.resChannel);
        }
        if (entity.resContent != null) {
            stmt.bindString(8, entity.resContent);
        }
        if (entity.resUserName != null) {
            stmt.bindString(9, entity.resUserName);
        }
        if (entity.resUserNick != null) {
            stmt.bindString(10, entity.resUserNick);
        }
        if (entity.resUserPic != null) {
            stmt.bindString(11, entity.resUserPic);
        }
        if (entity.resTalkJson != null) {
            // resTalkJson, the last column at ordinal 11, binds at parameter 12.
            stmt.bindString(12, entity.resTalkJson);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BrowseHistoryInfo entity) {
        // Delegates to the DatabaseStatement overload through a wrapper around the SQLite
        // statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, giving null for a NULL column.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BrowseHistoryInfo readEntity(Cursor cursor, int offset) {
        // A new empty entity is filled by the overload below.
        BrowseHistoryInfo entity = new BrowseHistoryInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BrowseHistoryInfo entity, int offset) {
        // Column ordinal plus offset picks each value; with offset 2, browseTime is read from
        // column 7.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.resType = cursor.getInt(offset + 1);
        entity.resId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.resName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.resPicUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // Read with getLong so the stored 64-bit value is kept whole.
        entity.browseTime = cursor.getLong(offset + 5);
        entity.resChannel = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.resContent = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.resUserName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.resUserNick = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.resUserPic = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        // NULL text columns come back as null, matching the unbound parameters in bindValues.
        entity.resTalkJson = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    @Override
    public final Long updateKeyAfterInsert(BrowseHistoryInfo entity, long rowId) {
        // Puts the generated row id into the entity so it can be updated or deleted by key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BrowseHistoryInfo entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(BrowseHistoryInfo entity) {
        // The entity must be non-null here; the result is true once an id is set.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this table.
        return true;
    }

    /**
     * Properties of entity BrowseHistoryInfo; ordinals and names match createTable.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; the ordinals double as cursor column indexes in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property ResType = new Property(1, int.class, "resType", false, "resType");
        public final static Property ResId = new Property(2, String.class, "resId", false, "resId");
        public final static Property ResName = new Property(3, String.class, "resName", false, "resName");
        public final static Property ResPicUrl = new Property(4, String.class, "resPicUrl", false, "resPicUrl");
        public final static Property BrowseTime = new Property(5, long.class, "browseTime", false, "browseTime");
        public final static Property ResChannel = new Property(6, String.class, "resChannel", false, "resChannel");
        public final static Property ResContent = new Property(7, String.class, "resContent", false, "resContent");
        public final static Property ResUserName = new Property(8, String.class, "resUserName", false, "resUserName");
        public final static Property ResUserNick = new Property(9, String.class, "resUserNick", false, "resUserNick");
        public final static Property ResUserPic = new Property(10, String.class, "resUserPic", false, "resUserPic");
        public final static Property ResTalkJson = new Property(11, String.class, "resTalkJson", false, "resTalkJson");
    }
}
