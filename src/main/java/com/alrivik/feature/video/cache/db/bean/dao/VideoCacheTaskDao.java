/*
 * Maps each VideoCacheTask to one row of VIDEO_CACHE_TASK, the table the video cache manager reads
 * with loadAll and load and writes with insertOrReplace, update and deleteByKey. bindValues copies
 * the 52 fields into statement slots 1 to 52 in column order, readEntity reads them back from
 * cursor offset plus 0 to 51, and updateKeyAfterInsert and getKey tie the AUTOINCREMENT row id to
 * the entity id. Several properties are stored under a column name unlike their own, so raw SQL
 * must use the fifth Property argument. The ordinals, createTable order, bind slots and cursor
 * offsets all have to move together.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import videotask.VideoCacheTask;

/**
 * DAO of table "VIDEO_CACHE_TASK": one row per video cache task. Columns that later schema
 * versions added (see VideoCacheDaoMaster.VideoCacheUpgradeHelper) keep those names.
 */
public class VideoCacheTaskDao extends AbstractDao<VideoCacheTask, Long> {

    /**
     * createTable, dropTable and the two SQL strings there spell the table name out again, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "VIDEO_CACHE_TASK";

    /** Properties of entity VideoCacheTask; their names can be used in QueryBuilder. */
    public static class Properties {
        /**
         * The only key; a nullable Long so an unsaved task carries null and receives its id on
         * insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types (long, int) here pair with NOT NULL columns; Long, String and Date pair
         * with nullable ones.
         */
        public static final Property VideoId = new Property(1, long.class, "videoId", false, "VIDEO_ID");
        public static final Property Url = new Property(2, String.class, "url", false, "URL");
        public static final Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * cloudUrl is stored in CLOUD_DOWNLOAD_URL, not in a column named after the property.
         */
        public static final Property CloudUrl = new Property(4, String.class, "cloudUrl", false, "CLOUD_DOWNLOAD_URL");
        /**
         * pageUrl is stored in the REFERER column.
         */
        public static final Property PageUrl = new Property(5, String.class, "pageUrl", false, "REFERER");
        public static final Property PageTitle = new Property(6, String.class, "pageTitle", false, "PAGE_TITLE");
        public static final Property Title = new Property(7, String.class, "title", false, "TITLE");
        public static final Property Name = new Property(8, String.class, "name", false, "NAME");
        public static final Property FileName = new Property(9, String.class, "fileName", false, "FILE_NAME");
        public static final Property FilePath = new Property(10, String.class, "filePath", false, "FILE_PATH");
        public static final Property SavePath = new Property(11, String.class, "savePath", false, "SAVE_PATH");
        public static final Property DataDir = new Property(12, String.class, "dataDir", false, "DATA_DIR");
        public static final Property TempPath = new Property(13, String.class, "tempPath", false, "TEMP_PATH");
        /**
         * state is stored as text, has no NOT NULL constraint and may be null.
         */
        public static final Property State = new Property(14, String.class, "state", false, "STATE");
        /**
         * TYPE through FILE_TYPE are plain ints stored as given; this DAO gives them no meaning or
         * range.
         */
        public static final Property Type = new Property(15, int.class, "type", false, "TYPE");
        public static final Property CacheType = new Property(16, int.class, "cacheType", false, "CACHE_TYPE");
        public static final Property SourceType = new Property(17, int.class, "sourceType", false, "SOURCE_TYPE");
        public static final Property CloudType = new Property(18, int.class, "cloudType", false, "CLOUD_TYPE");
        public static final Property FromType = new Property(19, int.class, "fromType", false, "FROM_TYPE");
        public static final Property FileType = new Property(20, int.class, "fileType", false, "FILE_TYPE");
        public static final Property VideoType = new Property(21, String.class, "videoType", false, "VIDEO_TYPE");
        /**
         * Sizes and offsets are longs, so values past the int range are kept whole.
         */
        public static final Property CurrentSize = new Property(22, long.class, "currentSize", false, "CURRENT_SIZE");
        public static final Property TotalSize = new Property(23, long.class, "totalSize", false, "TOTAL_SIZE");
        public static final Property CurrentOffset = new Property(24, long.class, "currentOffset", false, "CURRENT_OFFSET");
        public static final Property LastOffset = new Property(25, long.class, "lastOffset", false, "LAST_OFFSET");
        /**
         * The ts counters sit on the task row, apart from the segment rows in M3U8_TS_SUB_TASK;
         * this DAO does nothing to keep them in step.
         */
        public static final Property DoneTsCount = new Property(26, int.class, "doneTsCount", false, "DONE_TS_COUNT");
        public static final Property TotalTsCount = new Property(27, int.class, "totalTsCount", false, "TOTAL_TS_COUNT");
        public static final Property CompletedCount = new Property(28, int.class, "completedCount", false, "COMPLETED_COUNT");
        public static final Property PlayedMs = new Property(29, long.class, "playedMs", false, "PLAYED_MS");
        public static final Property SegmentSize = new Property(30, long.class, "segmentSize", false, "SEGMENT_SIZE");
        public static final Property RangeSize = new Property(31, int.class, "rangeSize", false, "RANGE_SIZE");
        public static final Property Priority = new Property(32, int.class, "priority", false, "PRIORITY");
        public static final Property RetryCount = new Property(33, int.class, "retryCount", false, "RETRY_COUNT");
        public static final Property Resolution = new Property(34, int.class, "resolution", false, "RESOLUTION");
        public static final Property Pid = new Property(35, int.class, "pid", false, "PID");
        /**
         * index is stored as IDX, the same column name the segment table uses.
         */
        public static final Property Index = new Property(36, int.class, "index", false, "IDX");
        public static final Property ErrorCode = new Property(37, long.class, "errorCode", false, "ERROR_CODE");
        public static final Property ErrorMessage = new Property(38, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public static final Property ErrorType = new Property(39, String.class, "errorType", false, "ERROR_TYPE");
        public static final Property ConvertError = new Property(40, String.class, "convertError", false, "CONVERT_ERROR");
        public static final Property Cookie = new Property(41, String.class, "cookie", false, "COOKIE");
        public static final Property DownloadMode = new Property(42, String.class, "downloadMode", false, "DOWNLOAD_MODE");
        public static final Property ConflictMode = new Property(43, String.class, "conflictMode", false, "CONFLICT_MODE");
        /**
         * fileId, fileHash and userId are stored under CLOUD_FID, P2P_HASH and CLOUD_UID.
         */
        public static final Property FileId = new Property(44, String.class, "fileId", false, "CLOUD_FID");
        public static final Property FileHash = new Property(45, String.class, "fileHash", false, "P2P_HASH");
        public static final Property UserId = new Property(46, String.class, "userId", false, "CLOUD_UID");
        public static final Property AdeCode = new Property(47, String.class, "adeCode", false, "ADE_CODE");
        public static final Property TailText = new Property(48, String.class, "tailText", false, "TAIL_TEXT");
        /**
         * extra is stored in EXT.
         */
        public static final Property Extra = new Property(49, String.class, "extra", false, "EXT");
        /**
         * Both Date properties are stored as INTEGER milliseconds since the epoch and may be null.
         */
        public static final Property CreateTime = new Property(50, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public static final Property UpdateTime = new Property(51, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }

    public VideoCacheTaskDao(DaoConfig config) {
        super(config);
    }

    public VideoCacheTaskDao(DaoConfig config, VideoCacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing on an existing table; with false it fails
        // when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite not reuse the id of any deleted task, even the highest, so an
        // id kept elsewhere cannot later point at a different task. Counts, sizes and type codes
        // are NOT NULL; text and time columns are nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_CACHE_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VIDEO_ID\" INTEGER NOT NULL ," +
                "\"URL\" TEXT ," +
                "\"DOWNLOAD_URL\" TEXT ," +
                "\"CLOUD_DOWNLOAD_URL\" TEXT ," +
                "\"REFERER\" TEXT ," +
                "\"PAGE_TITLE\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"FILE_NAME\" TEXT ," +
                "\"FILE_PATH\" TEXT ," +
                "\"SAVE_PATH\" TEXT ," +
                "\"DATA_DIR\" TEXT ," +
                "\"TEMP_PATH\" TEXT ," +
                "\"STATE\" TEXT ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"CACHE_TYPE\" INTEGER NOT NULL ," +
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," +
                "\"CLOUD_TYPE\" INTEGER NOT NULL ," +
                "\"FROM_TYPE\" INTEGER NOT NULL ," +
                "\"FILE_TYPE\" INTEGER NOT NULL ," +
                "\"VIDEO_TYPE\" TEXT ," +
                "\"CURRENT_SIZE\" INTEGER NOT NULL ," +
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," +
                "\"CURRENT_OFFSET\" INTEGER NOT NULL ," +
                "\"LAST_OFFSET\" INTEGER NOT NULL ," +
                "\"DONE_TS_COUNT\" INTEGER NOT NULL ," +
                "\"TOTAL_TS_COUNT\" INTEGER NOT NULL ," +
                "\"COMPLETED_COUNT\" INTEGER NOT NULL ," +
                "\"PLAYED_MS\" INTEGER NOT NULL ," +
                "\"SEGMENT_SIZE\" INTEGER NOT NULL ," +
                "\"RANGE_SIZE\" INTEGER NOT NULL ," +
                "\"PRIORITY\" INTEGER NOT NULL ," +
                "\"RETRY_COUNT\" INTEGER NOT NULL ," +
                "\"RESOLUTION\" INTEGER NOT NULL ," +
                "\"PID\" INTEGER NOT NULL ," +
                "\"IDX\" INTEGER NOT NULL ," +
                "\"ERROR_CODE\" INTEGER NOT NULL ," +
                "\"ERROR_MESSAGE\" TEXT ," +
                "\"ERROR_TYPE\" TEXT ," +
                "\"CONVERT_ERROR\" TEXT ," +
                "\"COOKIE\" TEXT ," +
                "\"DOWNLOAD_MODE\" TEXT ," +
                "\"CONFLICT_MODE\" TEXT ," +
                "\"CLOUD_FID\" TEXT ," +
                "\"P2P_HASH\" TEXT ," +
                "\"CLOUD_UID\" TEXT ," +
                "\"ADE_CODE\" TEXT ," +
                "\"TAIL_TEXT\" TEXT ," +
                "\"EXT\" TEXT ," +
                "\"CREATE_TIME\" INTEGER ," +
                "\"UPDATE_TIME\" INTEGER );");
    }

    /** Drops the table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; either way every stored task is
        // lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_CACHE_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoCacheTask entity) {
        // The statement is reused, so clearing first makes each null String or Date below end up
        // as SQL NULL rather than the previous task's value; a null id in slot 1 lets SQLite
        // assign the next AUTOINCREMENT id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot n is the column at ordinal n minus one, e.g. slot 2 is VIDEO_ID at ordinal 1;
        // primitive fields are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(2, entity.getVideoId());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        String cloudUrl = entity.getCloudUrl();
        if (cloudUrl != null) {
            stmt.bindString(5, cloudUrl);
        }
        String pageUrl = entity.getPageUrl();
        if (pageUrl != null) {
            stmt.bindString(6, pageUrl);
        }
        String pageTitle = entity.getPageTitle();
        if (pageTitle != null) {
            stmt.bindString(7, pageTitle);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(10, fileName);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(12, savePath);
        }
        String dataDir = entity.getDataDir();
        if (dataDir != null) {
            stmt.bindString(13, dataDir);
        }
        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(14, tempPath);
        }
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(15, state);
        }
        // int fields pass through bindLong, which widens them without loss; slots 16 to 21 are
        // TYPE through FILE_TYPE.
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getCacheType());
        stmt.bindLong(18, entity.getSourceType());
        stmt.bindLong(19, entity.getCloudType());
        stmt.bindLong(20, entity.getFromType());
        stmt.bindLong(21, entity.getFileType());
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(22, videoType);
        }
        stmt.bindLong(23, entity.getCurrentSize());
        stmt.bindLong(24, entity.getTotalSize());
        // Slot 25 is CURRENT_OFFSET; its value comes from getOffset, and readEntity stores offset
        // 24 back through setCurrentOffset.
        stmt.bindLong(25, entity.getOffset());
        stmt.bindLong(26, entity.getLastOffset());
        stmt.bindLong(27, entity.getDoneTsCount());
        stmt.bindLong(28, entity.getTotalTsCount());
        stmt.bindLong(29, entity.getCompletedCount());
        stmt.bindLong(30, entity.getPlayedMs());
        stmt.bindLong(31, entity.getSegmentSize());
        stmt.bindLong(32, entity.getRangeSize());
        stmt.bindLong(33, entity.getPriority());
        stmt.bindLong(34, entity.getRetryCount());
        stmt.bindLong(35, entity.getResolution());
        // Slot 36 is PID, filled from getOwnerPid and read back through setPid.
        stmt.bindLong(36, entity.getOwnerPid());
        stmt.bindLong(37, entity.getIndex());
        stmt.bindLong(38, entity.getErrorCode());
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(39, errorMessage);
        }
        String errorType = entity.getErrorType();
        if (errorType != null) {
            stmt.bindString(40, errorType);
        }
        String convertError = entity.getConvertError();
        if (convertError != null) {
            stmt.bindString(41, convertError);
        }
        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(42, cookie);
        }
        String downloadMode = entity.getDownloadMode();
        if (downloadMode != null) {
            stmt.bindString(43, downloadMode);
        }
        String conflictMode = entity.getConflictMode();
        if (conflictMode != null) {
            stmt.bindString(44, conflictMode);
        }
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(45, fileId);
        }
        String fileHash = entity.getFileHash();
        if (fileHash != null) {
            stmt.bindString(46, fileHash);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(47, userId);
        }
        String adeCode = entity.getAdeCode();
        if (adeCode != null) {
            stmt.bindString(48, adeCode);
        }
        String tailText = entity.getTailText();
        if (tailText != null) {
            stmt.bindString(49, tailText);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(50, extra);
        }
        java.util.Date createTime = entity.getCreateTime();
        // Dates are stored as getTime() milliseconds, e.g. one second after the epoch is stored as
        // 1000; readEntity turns the number back into a Date.
        if (createTime != null) {
            stmt.bindLong(51, createTime.getTime());
        }
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(52, updateTime.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column; NULL there gives a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected VideoCacheTask readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and fills it through the three-argument readEntity, so both paths
        // share one column mapping.
        VideoCacheTask entity = new VideoCacheTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** Fills the entity from the row; the state is read before the update time, which depends on it. */
    @Override
    protected void readEntity(Cursor cursor, VideoCacheTask entity, int offset) {
        // Each column is read at offset plus its ordinal, so a selection that starts later still
        // maps correctly, e.g. with offset 3 the URL is at cursor column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoId(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCloudUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPageTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSavePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataDir(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTempPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Nullable text columns check isNull first and give null; the NOT NULL columns below are
        // read directly.
        entity.setState(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // int fields use getInt and long fields getLong, matching the Property types.
        entity.setType(cursor.getInt(offset + 15));
        entity.setCacheType(cursor.getInt(offset + 16));
        entity.setSourceType(cursor.getInt(offset + 17));
        entity.setCloudType(cursor.getInt(offset + 18));
        entity.setFromType(cursor.getInt(offset + 19));
        entity.setFileType(cursor.getInt(offset + 20));
        entity.setVideoType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCurrentSize(cursor.getLong(offset + 22));
        entity.setTotalSize(cursor.getLong(offset + 23));
        entity.setCurrentOffset(cursor.getLong(offset + 24));
        entity.setLastOffset(cursor.getLong(offset + 25));
        entity.setDoneTsCount(cursor.getInt(offset + 26));
        entity.setTotalTsCount(cursor.getInt(offset + 27));
        entity.setCompletedCount(cursor.getInt(offset + 28));
        entity.setPlayedMs(cursor.getLong(offset + 29));
        entity.setSegmentSize(cursor.getLong(offset + 30));
        entity.setRangeSize(cursor.getInt(offset + 31));
        entity.setPriority(cursor.getInt(offset + 32));
        entity.setRetryCount(cursor.getInt(offset + 33));
        entity.setResolution(cursor.getInt(offset + 34));
        entity.setPid(cursor.getInt(offset + 35));
        entity.setIndex(cursor.getInt(offset + 36));
        entity.setErrorCode(cursor.getLong(offset + 37));
        entity.setErrorMessage(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setErrorType(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setConvertError(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setCookie(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setDownloadMode(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setConflictMode(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setFileId(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setFileHash(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setUserId(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setAdeCode(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setTailText(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setExtra(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        // A NULL time stays null; otherwise the stored milliseconds become a new Date.
        entity.setCreateTime(cursor.isNull(offset + 50) ? null : new java.util.Date(cursor.getLong(offset + 50)));
        entity.setUpdateTime(cursor.isNull(offset + 51) ? null : new java.util.Date(cursor.getLong(offset + 51)));
    }

    @Override
    protected Long updateKeyAfterInsert(VideoCacheTask entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, which is how the manager's
        // saveTask passes the new id to listeners and the callback.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(VideoCacheTask entity) {
        // A null entity and an unsaved one both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
