/*
 * Maps one download record to the QuavaNexDownloadInfo SQLite table through the Domain base class,
 * and tracks which fields have been set with per-field masks. Setters and convertFrom(Cursor) mark
 * fields as present. convertTo and cloneFrom then copy only the marked fields, so an unset field
 * is left out of the ContentValues instead of being written as a default. The primary key id is
 * derived from userId, bookId and type through Domain.hashId; getId computes it lazily and
 * generatePrimaryKeyOrThrow checks it. Rows read from an SQLiteCursor can be served from or stored
 * into DomainCache, and they are registered with Domain.dirtyGuard once their id is known.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

import app.domaincache.DomainCache;

public class QuavaNexDownloadInfo extends Domain implements Cloneable {

    /**
     * The table name passed to createTable, dropTable and upgradeTable, returned by getTableName,
     * used as the column prefix in getAllQueryFields and used as part of the dirtyGuard key.
     */
    public static final String tableName = "QuavaNexDownloadInfo";

    /**
     * These are the table-qualified forms of the column names; the methods of this class put the
     * unqualified names below into COLUMNS and ContentValues.
     */
    public static final String fieldNameId = "QuavaNexDownloadInfo.id";
    public static final String fieldNameUserId = "QuavaNexDownloadInfo.userId";
    public static final String fieldNameBookId = "QuavaNexDownloadInfo.bookId";
    public static final String fieldNameSourceBookId = "QuavaNexDownloadInfo.sourceBookId";
    public static final String fieldNameType = "QuavaNexDownloadInfo.type";
    public static final String fieldNameTaskId = "QuavaNexDownloadInfo.taskId";
    public static final String fieldNameDownloadUrl = "QuavaNexDownloadInfo.downloadUrl";
    public static final String fieldNameDownloadPath = "QuavaNexDownloadInfo.downloadPath";
    public static final String fieldNameDownloadStatus = "QuavaNexDownloadInfo.downloadStatus";
    public static final String fieldNameDownloadSize = "QuavaNexDownloadInfo.downloadSize";
    public static final String fieldNameStartCid = "QuavaNexDownloadInfo.startCid";
    public static final String fieldNameEndCid = "QuavaNexDownloadInfo.endCid";

    /**
     * Unqualified column names: the keys of COLUMNS, the keys written by convertTo and the list
     * handed to generatePrefixedFields.
     */
    public static final String fileNameIdRaw = "id";
    public static final String fileNameUserIdRaw = "userId";
    public static final String fileNameBookIdRaw = "bookId";
    public static final String fileNameSourceBookIdRaw = "sourceBookId";
    public static final String fileNameTypeRaw = "type";
    public static final String fileNameTaskId = "taskId";
    public static final String fileNameDownloadUrlRaw = "downloadUrl";
    public static final String fileNameDownloadPathRaw = "downloadPath";
    public static final String fileNameDownloadStatusRaw = "downloadStatus";
    public static final String fileNameDownloadSizeRaw = "downloadSize";
    public static final String fileNameStartCidRaw = "startCid";
    public static final String fileNameEndCidRaw = "endCid";


    /**
     * The id column is the primary key reported by getPrimaryKeyName.
     */
    private static final String primaryKey = fileNameIdRaw;

    /**
     * Indexes passed to hasMask, setMask and clearMask, one for each persisted column; needUnzip
     * has no mask and is never persisted.
     */
    private static final int fieldMaskId = 1;
    private static final int fieldMaskUserId = 2;
    private static final int fieldMaskBookId = 3;
    private static final int fieldMaskSourceBookId = 4;
    private static final int fieldMaskType = 5;
    private static final int fieldMaskTaskId = 6;
    private static final int fieldMaskDownloadUrl = 7;
    private static final int fieldMaskDownloadPath = 8;
    private static final int fieldMaskDownloadStatus = 9;
    private static final int fieldMaskDownloadSize = 10;
    private static final int fieldMaskStartCid = 11;
    private static final int fieldMaskEndCid = 12;


    /**
     * The number of masked fields. convertFrom compares it with cardinality() to decide whether a
     * row is complete enough to cache, so it must grow with any new column.
     */
    private static final int fieldCount = 12;

    /**
     * convertFrom compares each constant with the String.hashCode of a cursor column name. A new
     * or renamed column needs its constant updated, or its value is silently skipped.
     */
    private static final int fieldHashCodeId = 2032111295;
    private static final int fieldHashCodeUserId = -1029095958;
    private static final int fieldHashCodeBookId = -1576452728;
    private static final int fieldHashCodesourceBookId = -1328576893;
    private static final int fieldHashCodeType = -1350813730;
    private static final int fieldHashCodeTaskId = -1073938140;
    private static final int fieldHashCodeDownloadUrl = -1835176285;
    private static final int fieldHashCodeDownloadPath = -1056054927;
    private static final int fieldHashCodeDownloadStatus = -1153619394;
    private static final int fieldHashCodeDownloadSize = -1055957683;
    private static final int fieldHashCodeStartCid = 464848800;
    private static final int fieldHashCodeEndCid = -1491853945;

    /**
     * Column name to SQL type, in declaration order (LinkedHashMap keeps insertion order), handed
     * to Domain.createTable and Domain.upgradeTable.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {

        // id is declared as an integer primary key, but its value is set by
        // generatePrimaryKeyOrThrow before saving rather than chosen by the caller.
        COLUMNS.put(fileNameIdRaw, "integer primary key");
        COLUMNS.put(fileNameUserIdRaw, "varchar");
        COLUMNS.put(fileNameBookIdRaw, "varchar");
        COLUMNS.put(fileNameSourceBookIdRaw, "varchar");
        COLUMNS.put(fileNameTypeRaw, "integer");
        COLUMNS.put(fileNameTaskId, "integer");
        COLUMNS.put(fileNameDownloadUrlRaw, "varchar");
        COLUMNS.put(fileNameDownloadPathRaw, "varchar");
        COLUMNS.put(fileNameDownloadStatusRaw, "integer");
        // downloadSize is written through ContentValues.put with a long and read back with
        // Cursor.getLong.
        COLUMNS.put(fileNameDownloadSizeRaw, "long");
        COLUMNS.put(fileNameStartCidRaw, "varchar");
        COLUMNS.put(fileNameEndCidRaw, "varchar");

    }

    /**
     * These fields back the columns. Each setter also marks its mask, while convertFrom assigns
     * the fields directly and then marks the mask itself.
     */
    private int id;
    private String userId;
    private String bookId;
    private String sourceBookId;
    private int type;
    private int taskId;
    private String downloadUrl;
    private String downloadPath;
    private int downloadStatus;
    private long downloadSize;
    private String startCid;
    private String endCid;

    public QuavaNexDownloadInfo() {
    }

    /**
     * No indexes are created for this table; the id primary key is its only key.
     */
    public static void createIndex(SQLiteDatabase db) {
    }


    public static void createTable(SQLiteDatabase db) {
        Domain.createTable(db, tableName, COLUMNS);
    }

    /**
     * it may cause user data lost, be careful to use it
     */
    public static void dropTable(SQLiteDatabase db) {
        Domain.dropTable(db, tableName);
    }

    /**
     * Derives the primary key from userId, bookId and type. A null userId is replaced by an empty
     * string, so a row with no user still gets a key. Callers check the bookId mask first through
     * validPrimaryKeyOrThrow.
     */
    private int generateId() {
        return Domain.hashId(this.userId == null ? "" : this.userId, this.bookId, this.type);
    }

    /**
     * Builds the select list with every column prefixed by the table name. The order differs from
     * COLUMNS, but convertFrom matches columns by name hash, so order does not matter there.
     */
    public static String getAllQueryFields() {
        return generatePrefixedFields(tableName, new String[]{
                fileNameIdRaw, fileNameBookIdRaw, fileNameUserIdRaw,
                fileNameSourceBookIdRaw, fileNameTypeRaw, fileNameTaskId, fileNameDownloadUrlRaw,
                fileNameDownloadPathRaw, fileNameDownloadSizeRaw, fileNameDownloadStatusRaw,
                fileNameStartCidRaw, fileNameEndCidRaw
        });
    }

    private int getFieldCount() {
        return fieldCount;
    }


    /**
     * implement upgrade logic here
     */
    public static void migrateData(SQLiteDatabase db, LinkedHashMap<String, String> uniquColumns) {
    }

    /**
     * Empty hook, called from both onUpdate and onReplace.
     */
    private void updateRelation(SQLiteDatabase db) {
    }

    /**
     * Lets Domain.upgradeTable reconcile the stored table with COLUMNS, then passes the map it
     * returns to migrateData, which does nothing here.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db) {
        LinkedHashMap<String, String> uniquColumns = Domain.upgradeTable(db, tableName, COLUMNS);
        migrateData(db, uniquColumns);
        return uniquColumns;
    }

    /**
     * Only bookId is required. userId may be unset (generateId treats it as empty), and type keeps
     * its current value, which is 0 by default.
     */
    private void validPrimaryKeyOrThrow() {
        if (!hasMask(fieldMaskBookId)) {
            throw new RuntimeException("bookId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Reads with caching enabled.
     */
    @Override
    public void convertFrom(Cursor cursor) {
        convertFrom(cursor, true);
    }

    @Override
    public ContentValues convertTo() {
        // Only fields whose mask is set are written, so a partly filled object yields
        // ContentValues holding only its set columns.
        final ContentValues cv = new ContentValues();
        if (hasMask(fieldMaskId)) {
            cv.put(fileNameIdRaw, this.id);
        }
        if (hasMask(fieldMaskUserId)) {
            cv.put(fileNameUserIdRaw, this.userId);
        }
        if (hasMask(fieldMaskBookId)) {
            cv.put(fileNameBookIdRaw, this.bookId);
        }
        if (hasMask(fieldMaskSourceBookId)) {
            cv.put(fileNameSourceBookIdRaw, this.sourceBookId);
        }
        if (hasMask(fieldMaskType)) {
            cv.put(fileNameTypeRaw, this.type);
        }
        if (hasMask(fieldMaskTaskId)) {
            cv.put(fileNameTaskId, this.taskId);
        }
        if (hasMask(fieldMaskDownloadUrl)) {
            cv.put(fileNameDownloadUrlRaw, this.downloadUrl);
        }
        if (hasMask(fieldMaskDownloadPath)) {
            cv.put(fileNameDownloadPathRaw, this.downloadPath);
        }
        if (hasMask(fieldMaskDownloadStatus)) {
            cv.put(fileNameDownloadStatusRaw, this.downloadStatus);
        }
        if (hasMask(fieldMaskDownloadSize)) {
            cv.put(fileNameDownloadSizeRaw, this.downloadSize);
        }
        if (hasMask(fieldMaskStartCid)) {
            cv.put(fileNameStartCidRaw, this.startCid);
        }
        if (hasMask(fieldMaskEndCid)) {
            cv.put(fileNameEndCidRaw, this.endCid);
        }
        return cv;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * Copies only the fields marked in the source, and does so through setters so that this
     * object's masks are marked too. setId runs first, and setUserId or setBookId then clear the
     * id mask, so a copied id is dropped whenever userId or bookId is also copied; getId then
     * recomputes it.
     */
    @Override
    public <T extends Domain> void cloneFrom(T from) {
        // Any other Domain subtype throws here. A null argument fails the instanceof test and then
        // throws NullPointerException at from.getClass().
        if (!(from instanceof QuavaNexDownloadInfo)) {
            throw new RuntimeException("cloneFrom different type " + from.getClass());
        }
        final QuavaNexDownloadInfo target = (QuavaNexDownloadInfo) from;
        if (target.hasMask(fieldMaskId)) {
            this.setId(target.getId());
        }
        if (target.hasMask(fieldMaskUserId)) {
            this.setUserId(target.getUserId());
        }
        if (target.hasMask(fieldMaskUserId)) {
            this.setUserId(target.getUserId());
        }
        if (target.hasMask(fieldMaskBookId)) {
            this.setBookId(target.getBookId());
        }
        if (target.hasMask(fieldMaskSourceBookId)) {
            this.setSourceBookId(target.getSourceBookId());
        }
        if (target.hasMask(fieldMaskType)) {
            this.setType(target.getType());
        }
        if (target.hasMask(fieldMaskTaskId)) {
            this.setTaskId(target.getTaskId());
        }
        if (target.hasMask(fieldMaskDownloadUrl)) {
            this.setDownloadUrl(target.getDownloadUrl());
        }
        if (target.hasMask(fieldMaskDownloadPath)) {
            this.setDownloadPath(target.getDownloadPath());
        }
        if (target.hasMask(fieldMaskDownloadStatus)) {
            this.setDownloadStatus(target.getDownloadStatus());
        }
        if (target.hasMask(fieldMaskDownloadSize)) {
            this.setDownloadSize(target.getDownloadSize());
        }
        if (target.hasMask(fieldMaskStartCid)) {
            this.setStartCid(target.getStartCid());
        }
        if (target.hasMask(fieldMaskEndCid)) {
            this.setEndCid(target.getEndCid());
        }
    }

    /**
     * Updates and replaces both run the empty updateRelation hook; deletes do nothing extra.
     */
    @Override
    protected void onUpdate(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onDelete(SQLiteDatabase db) {
    }

    /**
     * Runs before saving: it ensures bookId is set, computes the derived id, and rejects an
     * explicitly set id that disagrees with it. For example, setId(7) with no later change to
     * userId or bookId throws unless generateId also returns 7. Calling setBookId after setId
     * clears the mask, so the check passes and the id is replaced.
     */
    @Override
    protected void generatePrimaryKeyOrThrow() {
        validPrimaryKeyOrThrow();
        final int primaryKeyValue = generateId();
        final int oldValue = getId();
        if (hasMask(fieldMaskId) && primaryKeyValue != oldValue) {
            throw new RuntimeException(String.format("id=%d is not match to generateId(bookId, userId)=%d", oldValue, primaryKeyValue));
        }
        this.setId(primaryKeyValue);
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEndCid() {
        return endCid;
    }

    /**
     * Derives id lazily when its mask is unset. That is the case until setId or convertFrom
     * supplies an id, and again after setUserId or setBookId. It throws if bookId has not been
     * set.
     */
    public int getId() {
        if (!hasMask(fieldMaskId)) {
            validPrimaryKeyOrThrow();
            final int primaryKeyValue = generateId();
            this.setId(primaryKeyValue);
        }
        return this.id;
    }

    /**
     * Not a column: it is absent from COLUMNS, convertTo and convertFrom, so it exists only in
     * memory and defaults to 0.
     */
    private int needUnzip = 0;

    public void setNeedUnzip(int needUnzip) {
        this.needUnzip = needUnzip;
    }

    public int getNeedUnzip() {
        return this.needUnzip;
    }

    /**
     * Returns true exactly when needUnzip is 0, which includes its default value.
     */
    public boolean isNeedUnzip() {
        return needUnzip == 0;
    }

    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    /**
     * Goes through getId, so asking for the key may compute and store it, or throw when bookId is
     * unset.
     */
    @Override
    public int getPrimaryKeyValue() {
        return this.getId();
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public String getStartCid() {
        return startCid;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Clearing the id mask makes getId recompute the key from the new bookId.
     */
    public void setBookId(String bookId) {
        this.setMask(fieldMaskBookId);
        this.clearMask(fieldMaskId);
        this.bookId = bookId;
    }

    public void setDownloadPath(String downloadPath) {
        this.setMask(fieldMaskDownloadPath);
        this.downloadPath = downloadPath;
    }

    public void setDownloadSize(long downloadSize) {
        this.setMask(fieldMaskDownloadSize);
        this.downloadSize = downloadSize;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.setMask(fieldMaskDownloadStatus);
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.setMask(fieldMaskDownloadUrl);
        this.downloadUrl = downloadUrl;
    }

    public void setEndCid(String endCid) {
        this.setMask(fieldMaskEndCid);
        this.endCid = endCid;
    }

    public void setId(int id) {
        this.setMask(fieldMaskId);
        this.id = id;
    }

    public void setSourceBookId(String sourceBookId) {
        this.setMask(fieldMaskSourceBookId);
        this.sourceBookId = sourceBookId;
    }

    public void setStartCid(String startCid) {
        this.setMask(fieldMaskStartCid);
        this.startCid = startCid;
    }

    public void setTaskId(int taskId) {
        this.setMask(fieldMaskTaskId);
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.setMask(fieldMaskType);
        this.type = type;
    }

    /**
     * As in setBookId, a new userId invalidates the derived id.
     */
    public void setUserId(String userId) {
        this.setMask(fieldMaskUserId);
        this.clearMask(fieldMaskId);
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "QuavaNexDownloadInfo{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", sourceBookId='" + sourceBookId + '\'' +
                ", type=" + type +
                ", taskId=" + taskId +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", downloadSize=" + downloadSize +
                '}';
    }

    /**
     * Fills the fields from the cursor's current row. When caching is on and the cursor is an
     * SQLiteCursor, a DomainCache hit fills this object and ends the call early. Otherwise each
     * column is matched by the hash of its name, unknown columns are ignored, and only the matched
     * fields get their masks.
     */
    @Override
    public void convertFrom(Cursor cursor, boolean enableCache) {
        final String[] names = cursor.getColumnNames();
        // A null column array leaves the object untouched.
        if (names == null) {
            return;
        }
        // getInstance is called twice; if it returns null, the cache path is skipped and the row
        // is read column by column.
        if (enableCache && cursor instanceof SQLiteCursor && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null
                && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(QuavaNexDownloadInfo.class).fillFromCursor(cursor, this, null)) {
            return;
        }
        for (int index = 0; index < names.length; ++index) {
            final int keyHashCode = names[index].hashCode();
            if (keyHashCode == fieldHashCodeId) {
                this.id = cursor.getInt(index);
                this.setMask(fieldMaskId);
            } else if (keyHashCode == fieldHashCodeUserId) {
                this.userId = cursor.getString(index);
                this.setMask(fieldMaskUserId);
            } else if (keyHashCode == fieldHashCodeBookId) {
                this.bookId = cursor.getString(index);
                this.setMask(fieldMaskBookId);
            } else if (keyHashCode == fieldHashCodesourceBookId) {
                this.sourceBookId = cursor.getString(index);
                this.setMask(fieldMaskSourceBookId);
            } else if (keyHashCode == fieldHashCodeType) {
                this.type = cursor.getInt(index);
                this.setMask(fieldMaskType);
            } else if (keyHashCode == fieldHashCodeTaskId) {
                this.taskId = cursor.getInt(index);
                this.setMask(fieldMaskTaskId);
            } else if (keyHashCode == fieldHashCodeDownloadUrl) {
                this.downloadUrl = cursor.getString(index);
                this.setMask(fieldMaskDownloadUrl);
            } else if (keyHashCode == fieldHashCodeDownloadPath) {
                this.downloadPath = cursor.getString(index);
                this.setMask(fieldMaskDownloadPath);
            } else if (keyHashCode == fieldHashCodeDownloadStatus) {
                this.downloadStatus = cursor.getInt(index);
                this.setMask(fieldMaskDownloadStatus);
            }  else if (keyHashCode == fieldHashCodeDownloadSize) {
                this.downloadSize = cursor.getLong(index);
                this.setMask(fieldMaskDownloadSize);
            } else if (keyHashCode == fieldHashCodeStartCid) {
                this.startCid = cursor.getString(index);
                this.setMask(fieldMaskStartCid);
            } else if (keyHashCode == fieldHashCodeEndCid) {
                this.endCid = cursor.getString(index);
                this.setMask(fieldMaskEndCid);
            }

        }

        // Rows that carry an id are registered with the dirty guard for this table and key.
        // getPrimaryKeyValue returns the loaded id here instead of generating one, because the id
        // mask is set.
        if (hasMask(fieldMaskId) && cursor instanceof SQLiteCursor) {
            Domain.dirtyGuard(((SQLiteCursor) cursor).getDatabase(), tableName, this.getPrimaryKeyValue()).add(this);
        }

        // cache only fully loaded rows
        if (enableCache && getFieldCount() == cardinality() && cursor instanceof SQLiteCursor) {
            // If there is no cache instance for this database, nothing is stored.
            if (DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null) {
                DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(QuavaNexDownloadInfo.class).put(this
                        .getPrimaryKeyValue(), this);
            }
        }

    }

}
