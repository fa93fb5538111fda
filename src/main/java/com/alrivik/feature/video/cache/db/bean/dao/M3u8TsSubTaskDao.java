/*
 * Maps each M3u8TsSubTask to one row of M3U8_TS_SUB_TASK for greenDAO: bindValues writes an entity
 * into a statement, readEntity builds one from a cursor, and updateKeyAfterInsert and getKey tie
 * the row id to the entity id. The Properties ordinals, the column order in createTable, the bind
 * slots (ordinal plus one) and the cursor offsets (offset plus ordinal) must all agree, so moving
 * one column means changing all four.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import cachetask.M3u8TsSubTask;

/**
 * DAO of table "M3U8_TS_SUB_TASK": one row per ts segment of an m3u8 cache task.
 */
public class M3u8TsSubTaskDao extends AbstractDao<M3u8TsSubTask, Long> {

    public static final String TABLENAME = "M3U8_TS_SUB_TASK";

    /** Properties of entity M3u8TsSubTask; their names can be used in QueryBuilder. */
    public static class Properties {
        /**
         * Plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may give a new segment the id
         * of a deleted highest row.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TaskId = new Property(1, Long.class, "taskId", false, "TASK_ID");
        public static final Property Index = new Property(2, int.class, "index", false, "IDX");
        public static final Property Url = new Property(3, String.class, "url", false, "URL");
        public static final Property Path = new Property(4, String.class, "path", false, "PATH");
        public static final Property Status = new Property(5, int.class, "status", false, "STATUS");
    }

    public M3u8TsSubTaskDao(DaoConfig config) {
        super(config);
    }

    public M3u8TsSubTaskDao(DaoConfig config, VideoCacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TASK_ID is nullable and has no foreign key, so the database neither checks the owning
        // task nor removes segments with it. IDX and STATUS are NOT NULL because bindValues always
        // binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"M3U8_TS_SUB_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"TASK_ID\" INTEGER ," +
                "\"IDX\" INTEGER NOT NULL ," +
                "\"URL\" TEXT ," +
                "\"PATH\" TEXT ," +
                "\"STATUS\" INTEGER NOT NULL );");
    }

    /** Drops the table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M3U8_TS_SUB_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, M3u8TsSubTask entity) {
        // Statements are reused between entities; clearing first leaves a null id, taskId, url or
        // path as SQL NULL instead of the previous segment's value, and a null id lets SQLite
        // choose the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }
        stmt.bindLong(3, entity.getIndex());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected M3u8TsSubTask readEntity(Cursor cursor, int offset) {
        M3u8TsSubTask entity = new M3u8TsSubTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, M3u8TsSubTask entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(M3u8TsSubTask entity, long rowId) {
        // Writes the new row id back into the entity, so the same object can be updated or deleted
        // by key after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(M3u8TsSubTask entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
