/*
 * Maps M3U8FileData to and from the M3U8_FILE_DATA table for greenDAO. The static createTable and
 * dropTable build the schema, bindValues writes an entity into an insert or update statement, and
 * readEntity fills one from a cursor. Column positions are shared by four things: the Property
 * ordinals, the CREATE TABLE text, the bind indexes (one higher) and the cursor offsets. A column
 * that is added or moved must change all four together.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of table "M3U8_FILE_DATA": one row per m3u8 video file of the file index.
 */
public class M3U8FileDataDao extends AbstractDao<M3U8FileData, Long> {

    public static final String TABLENAME = "M3U8_FILE_DATA";

    /** Properties of entity M3U8FileData; their names can be used in QueryBuilder. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in SQLite's "_id" column; each ordinal equals the
         * column's place in the table.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property FileId = new Property(1, long.class, "fileId", false, "FILE_ID");
        public static final Property FileSize = new Property(2, long.class, "fileSize", false, "FILE_SIZE");
        public static final Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public static final Property FileType = new Property(4, int.class, "fileType", false, "FILE_TYPE");
        public static final Property SourceId = new Property(5, long.class, "sourceId", false, "SOURCE_ID");
        public static final Property CreationDate = new Property(6, java.util.Date.class, "creationDate", false, "CREATION_DATE");
    }

    public M3U8FileDataDao(DaoConfig config) {
        super(config);
    }

    public M3U8FileDataDao(DaoConfig config, M3U8FileDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table throws an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"M3U8_FILE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"FILE_ID\" INTEGER NOT NULL ," +
                "\"FILE_SIZE\" INTEGER NOT NULL ," +
                "\"FILE_PATH\" TEXT ," +
                "\"FILE_TYPE\" INTEGER NOT NULL ," +
                "\"SOURCE_ID\" INTEGER NOT NULL ," +
                "\"CREATION_DATE\" INTEGER );");
    }

    /** Drops the table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M3U8_FILE_DATA\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, M3U8FileData entity) {
        // Statements are reused, so old bindings are cleared first; any value skipped below then
        // binds as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFileId());
        stmt.bindLong(3, entity.getFileSize());
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getFileType());
        stmt.bindLong(6, entity.getSourceId());
        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            // Stored as milliseconds since the epoch; readEntity reads it back with new
            // Date(millis).
            stmt.bindLong(7, creationDate.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected M3U8FileData readEntity(Cursor cursor, int offset) {
        M3U8FileData entity = new M3U8FileData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, M3U8FileData entity, int offset) {
        // Offsets follow the column order: with offset 0, FILE_PATH is read from column 3 and
        // CREATION_DATE from column 6. Only the nullable columns are checked with isNull.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.getLong(offset + 1));
        entity.setFileSize(cursor.getLong(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileType(cursor.getInt(offset + 4));
        entity.setSourceId(cursor.getLong(offset + 5));
        entity.setCreationDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
    }

    @Override
    protected Long updateKeyAfterInsert(M3U8FileData entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(M3U8FileData entity) {
        // A null entity, or one that has not been inserted yet, gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
