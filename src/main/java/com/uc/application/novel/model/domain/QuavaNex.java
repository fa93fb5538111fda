/*
 * Maps one novel book record between a row of its own SQLite table and a Book subclass, keeping a
 * mark for each field that was set so that only marked fields are read back, written or copied.
 * convertFrom either lets the per-database DomainCache fill the object or matches each cursor
 * column by the hash of its name. It then registers the object with the dirty guard and caches it
 * once every field is marked. convertTo builds ContentValues from marked fields, while the two
 * flag bits of the attribute column are patched in place by updateIntegratedAttr. Each write or
 * delete first handles a plain Book copy and then runs the inherited logic on this object, all
 * inside one transaction. Free-form extras sit in a lazily created JSONObject stored as text.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;
import com.uc.application.novel.util.NovelUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.domaincache.DomainCache;
import util.StringUtils2;

/**
 * Novel book domain stored in the QuavaNex table; its id is generated from bookId and userId.
 */
public class QuavaNex extends Book implements Cloneable {

    /**
     * Both flag values are single bits inside intergrateQuavaNexAttr. getFromFreeToPay and
     * setFromFreeToPay test and flip this bit, and updateIntegratedAttr writes it into the column
     * as ' | 2' or '&~ 2'.
     */
    public static final int ATTR_FROMFREETOPAY = 2; // 此书是由免费转收费
    public static final int ATTR_AUTOBUYTOAST = 1;  // 此书自动购买关闭提醒
    /**
     * isForbiddenTts compares forbiddenTts with exactly this value, so any other stored number
     * reads as allowed, not only 0.
     */
    public static final int FORBIDDEN_TTS = 1;//tts功能禁用(1表示禁用)

    /**
     * Equals the number of mask constants below, which run from offset 1 to 32. The table has 31
     * columns, but the intergrateQuavaNexAttr column carries two marks, one per flag bit, so the
     * count is 32 rather than 31.
     */
    private static final int fieldCount = 32;

    // Precomputed hashes matched against the cursor's column names
    private static final int fieldHashCodeId = 976632949;
    private static final int fieldHashCodeBookId = 2013667390;
    private static final int fieldHashCodeSource = -1794418059;
    private static final int fieldHashCodeCatalogUrl = -690520080;
    private static final int fieldHashCodeDecryptKey = -808748308;
    private static final int fieldHashCodeNovelRequestUpdateTime = -995147101;
    private static final int fieldHashCodeUpdateStatus = -1948532491;
    private static final int fieldHashCodeLastUpdateCatalogChapterName = 1988478680;
    private static final int fieldHashCodeLatestCatalogUpdateTime = 853917774;
    private static final int fieldHashCodeLastChapterId = -1446686536;
    /**
     * A column matching this hash sets both flag marks in convertFrom, not one.
     */
    public static final int fieldHashCodeIntergrateQuavaNexAttr = -2135709935;
    private static final int fieldHashCodeOfflineStatus = 2103978011;
    private static final int fieldHashCodeOfflineDownloadUrl = 98742590;
    private static final int fieldHashCodeOfflineSize = 2125082218;
    private static final int fieldHashCodeOfflineFilePath = 1233887658;
    private static final int fieldHashCodeDownloadProgress = -1581764433;
    private static final int fieldHashCodeDownloadStatus = -1478560012;
    private static final int fieldHashCodeReadingProgress = -1478837313;
    private static final int fieldHashCodeLastReadingChapter = -330142799;
    private static final int fieldHashCodeSourceBookId = -171374407;
    private static final int fieldHashCodeCss = 210845161;

    private static final int fieldHashCodeSourceType = 308747087;
    private static final int fieldHashCodeState = 773529335;
    private static final int fieldHashCodeIsOpen = -2078149394;
    private static final int fieldHashCodeIsHide = -2078364698;
    private static final int fieldHashCodeDisType = -394532402;

    private static final int fieldHashCodeCornerTag = -1970671509;
    private static final int fieldHashCodeUserId = -1733943136;
    private static final int fieldHashCodeForbiddenTts = -461879788;
    public static final int fieldHashCodeExtInfoRaw = 922993493;
    private static final int fieldHashCodeReplyPeopleNum = -618369273;

    /**
     * Mask numbers start at Book.getFieldCount() + 1, so they sit above the numbers the parent
     * counts. A new field needs the next offset and a fieldCount raised by one.
     */
    private static final int fieldMaskId = Book.getFieldCount() + 1;
    private static final int fieldMaskBookId = Book.getFieldCount() + 2;
    private static final int fieldMaskSource = Book.getFieldCount() + 3;
    private static final int fieldMaskCatalogUrl = Book.getFieldCount() + 4;
    private static final int fieldMaskDecryptKey = Book.getFieldCount() + 5;
    private static final int fieldMaskNovelRequestUpdateTime = Book.getFieldCount() + 6;
    private static final int fieldMaskUpdateStatus = Book.getFieldCount() + 7;
    private static final int fieldMaskLastUpdateCatalogChapterName = Book.getFieldCount() + 8;
    private static final int fieldMaskLatestCatalogUpdateTime = Book.getFieldCount() + 9;
    private static final int fieldMaskLastChapterId = Book.getFieldCount() + 10;
    /**
     * These two marks have no column of their own. Both refer to bits of intergrateQuavaNexAttr
     * and decide which bits updateIntegratedAttr patches and which ones cloneFrom carries over.
     */
    private static final int fieldMaskAutoBuyToast = Book.getFieldCount() + 11;
    private static final int fieldMaskFromFreeToPay = Book.getFieldCount() + 12;
    private static final int fieldMaskOfflineStatus = Book.getFieldCount() + 13;
    private static final int fieldMaskOfflineDownloadUrl = Book.getFieldCount() + 14;
    private static final int fieldMaskOfflineSize = Book.getFieldCount() + 15;
    private static final int fieldMaskOfflineFilePath = Book.getFieldCount() + 16;
    private static final int fieldMaskDownloadProgress = Book.getFieldCount() + 17;
    private static final int fieldMaskDownloadStatus = Book.getFieldCount() + 18;
    private static final int fieldMaskReadingProgress = Book.getFieldCount() + 19;
    private static final int fieldMaskLastReadingChapter = Book.getFieldCount() + 20;
    private static final int fieldMaskSourceBookId = Book.getFieldCount() + 21;
    private static final int fieldMaskCss = Book.getFieldCount() + 22;

    private static final int fieldMaskSourceType = Book.getFieldCount() + 23;
    private static final int fieldMaskState = Book.getFieldCount() + 24;
    private static final int fieldMaskIsOpen = Book.getFieldCount() + 25;
    private static final int fieldMaskIsHide = Book.getFieldCount() + 26;
    private static final int fieldMaskDisType = Book.getFieldCount() + 27;

    private static final int fieldMaskCornerTag = Book.getFieldCount() + 28;
    private static final int fieldMaskUserId = Book.getFieldCount() + 29;
    private static final int fieldMaskForbiddenTts = Book.getFieldCount() + 30;
    private static final int fieldMaskExtinfo = Book.getFieldCount() + 31;
    private static final int fieldMaskReplyPeopleNum = Book.getFieldCount() + 32;

    /**
     * Table-qualified names. The Raw names further down are the bare keys used in COLUMNS, in
     * ContentValues and in getAllQueryFields.
     */
    public static final String fieldNameId = "QuavaNex.id";
    public static final String fieldNameBookId = "QuavaNex.bookId";
    public static final String fieldNameUserId = "QuavaNex.userId";
    public static final String fieldNameState = "QuavaNex.state";
    public static final String fieldNameIsOpen = "QuavaNex.isOpen";
    public static final String fieldNameIsHide = "QuavaNex.isHide";
    public static final String fieldNameDisType = "QuavaNex.disType";
    public static final String fieldNameCornerTag = "QuavaNex.cornerTag";

    public static final String fieldNameSource = "QuavaNex.source";
    public static final String fieldNameCatalogUrl = "QuavaNex.catalogUrl";
    public static final String fieldNameLastChapterId = "QuavaNex.lastChapterId";
    public static final String fieldNameIntergrateQuavaNexAttr = "QuavaNex.intergrateQuavaNexAttr";

    public static final String fieldNameDecryptKey = "QuavaNex.decryptKey";
    public static final String fieldNameNovelRequestUpdateTime = "QuavaNex.novelRequestUpdateTime";
    public static final String fieldNameUpdateStatus = "QuavaNex.updateStatus";
    public static final String fieldNameLastUpdateCatalogChapterName = "QuavaNex.lastUpdateCatalogChapterName";
    public static final String fieldNameLatestCatalogUpdateTime = "QuavaNex.latestCatalogUpdateTime";


    public static final String fieldNameOfflineStatus = "QuavaNex.offlineStatus";
    public static final String fieldNameOfflineDownloadUrl = "QuavaNex.offlineDownloadUrl";
    public static final String fieldNameOfflineSize = "QuavaNex.offlineSize";
    public static final String fieldNameOfflineFilePath = "QuavaNex.offlineFilePath";
    public static final String fieldNameDownloadProgress = "QuavaNex.downloadProgress";
    public static final String fieldNameDownloadStatus = "QuavaNex.downloadStatus";
    public static final String fieldNameReadingProgress = "QuavaNex.readingProgress";
    public static final String fieldNameLastReadingChapter = "QuavaNex.lastReadingChapter";
    public static final String fieldNameSourceBookId = "QuavaNex.sourceBookId";
    public static final String fieldNameCss = "QuavaNex.css";
    public static final String fieldNameSourceType = "QuavaNex.sourceType";
    public static final String fieldNameReplyPeopleNum = "QuavaNex.replyPeopleNum";

    public static final String fieldNameForbiddenTts = "QuavaNex.forbiddenTts";

    public static final String fieldNameIdRaw = "id";
    public static final String fieldNameBookIdRaw = "bookId";
    public static final String fieldNameUserIdRaw = "userId";

    public static final String fieldNameSourceRaw = "source";
    public static final String fieldNameCatalogUrlRaw = "catalogUrl";

    public static final String fieldNameIntergrateQuavaNexAttrRaw = "intergrateQuavaNexAttr";

    public static final String fieldNameDecryptKeyRaw = "decryptKey";
    public static final String fieldNameNovelRequestUpdateTimeRaw = "novelRequestUpdateTime";
    public static final String fieldNameUpdateStatusRaw = "updateStatus";
    public static final String fieldNameLastUpdateCatalogChapterNameRaw = "lastUpdateCatalogChapterName";
    public static final String fieldNameLatestCatalogUpdateTimeRaw = "latestCatalogUpdateTime";

    public static final String fieldNameStateRaw = "state";
    public static final String fieldNameIsOpenRaw = "isOpen";
    public static final String fieldNameIsHideRaw = "isHide";
    public static final String fieldNameDisTypeRaw = "disType";
    public static final String fieldNameCornerTagRaw = "cornerTag";

    public static final String fieldNameLastChapterIdRaw = "lastChapterId";
    public static final String fieldNameOfflineStatusRaw = "offlineStatus";
    public static final String fieldNameOfflineDownloadUrlRaw = "offlineDownloadUrl";
    public static final String fieldNameOfflineSizeRaw = "offlineSize";
    public static final String fieldNameOfflineFilePathRaw = "offlineFilePath";
    public static final String fieldNameDownloadProgressRaw = "downloadProgress";
    public static final String fieldNameDownloadStatusRaw = "downloadStatus";
    public static final String fieldNameReadingProgressRaw = "readingProgress";
    public static final String fieldNameLastReadingChapterRaw = "lastReadingChapter";
    public static final String fieldNameSourceBookIdRaw = "sourceBookId";
    public static final String fieldNameCssRaw = "css";

    public static final String fieldNameSourceTypeRaw = "sourceType";
    public static final String fieldNameForbiddenTtsRaw = "forbiddenTts";
    public static final String fieldNameExtInfoRaw = "extInfo";

    public static final String fieldNameReplyPeopleNumRaw = "replyPeopleNum";


    private static final String database = "Novel";
    public static final String tableName = "QuavaNex";
    /**
     * The id column is the primary key. Its value comes from getId, which derives it from the key
     * fields when no id is marked.
     */
    private static final String primaryKey = fieldNameIdRaw;

    /**
     * Kept in step with the parent's id by setId. Read it through getId, which may generate it on
     * the spot.
     */
    private int id;
    private String bookId;
    private String source;
    private String catalogUrl;
    private String decryptKey;
    private long novelRequestUpdateTime;
    private int updateStatus;
    private String lastUpdateCatalogChapterName;
    private long latestCatalogUpdateTime;
    private int lastChapterId = 0;
    /**
     * Has no mark and is neither read by convertFrom nor written by convertTo, so it lives only in
     * memory.
     */
    private long lastAccessTime;
    /**
     * Bit set holding ATTR_AUTOBUYTOAST and ATTR_FROMFREETOPAY. convertTo never writes it; it
     * reaches the database through addAttrContentValues, which writes the whole value, or through
     * updateIntegratedAttr, which patches single bits.
     */
    private int intergrateQuavaNexAttr = 0;

    private int offlineStatus;
    private String offlineDownloadUrl;
    private String offlineSize;
    private String offlineFilePath;
    private int downloadProgress;
    private int downloadStatus;

    private String readingProgress;
    /**
     * Held as a separate domain object. Its column stores that object's primary key, which
     * convertTo fills in.
     */
    private NovelReadingProgress lastReadingChapter;

    private String sourceBookId;
    /**
     * Stored in the css column. It is read and written through getCss and setCss.
     */
    private String cssStyle;

    private int sourceType;
    private int disType;
    private int state = 2;
    private int isOpen = 1; //0:关闭  1:打开
    private int isHide = 0; //0:非隐藏   1:隐藏
    private String cornerTag;
    private String userId;
    private int forbiddenTts;
    /**
     * Parsed from the extInfo text column, or created empty on first access by getExtInfo. Every
     * putExt call marks it for writing.
     */
    private JSONObject extInfo;
    private long replyPeopleNum;

    /**
     * updateIntegratedAttr replaces the $optClause$ placeholder with a chain of bit operations
     * such as ' | 1 &~ 2'. The row id is bound to the single ? argument.
     */
    private static final String sqlUpdateIntegratedAttr = "UPDATE " + tableName + " set " + fieldNameIntergrateQuavaNexAttrRaw + " = " + fieldNameIntergrateQuavaNexAttrRaw + " $optClause$ where " + fieldNameIdRaw + " = (?)";

    // sql存储的同步integrate的字段时,是否mask的字段值为被set过
    private boolean setIntergrateQuavaNexAttrMask = false;

    /**
     * Maps each column name to its SQL type and is passed to Domain when the table is created or
     * upgraded. LinkedHashMap keeps the listed order when the map is iterated.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>() {
        {
            put(fieldNameIdRaw, "integer primary key");
            put(fieldNameBookIdRaw, "varchar");
            put(fieldNameSourceRaw, "varchar");
            put(fieldNameCatalogUrlRaw, "varchar");
            put(fieldNameDecryptKeyRaw, "varchar");
            put(fieldNameNovelRequestUpdateTimeRaw, "integer");
            put(fieldNameUpdateStatusRaw, "integer");
            put(fieldNameLastUpdateCatalogChapterNameRaw, "varchar");
            put(fieldNameLatestCatalogUpdateTimeRaw, "integer");
            put(fieldNameLastChapterIdRaw, "integer default 0");

            put(fieldNameOfflineStatusRaw, "integer");
            put(fieldNameOfflineDownloadUrlRaw, "varchar");
            put(fieldNameOfflineSizeRaw, "varchar");
            put(fieldNameOfflineFilePathRaw, "varchar");
            put(fieldNameDownloadProgressRaw, "integer");
            put(fieldNameDownloadStatusRaw, "integer");
            put(fieldNameReadingProgressRaw, "varchar");
            // Declared as integer because it holds the primary key of the linked reading progress
            // row, taken from getPrimaryKeyValue in convertTo.
            put(fieldNameLastReadingChapterRaw, "integer");
            put(fieldNameSourceBookIdRaw, "varchar");
            // Both flag bits start cleared in a new row.
            put(fieldNameIntergrateQuavaNexAttrRaw, "integer default 0");

            put(fieldNameCssRaw, "varchar");
            put(fieldNameSourceTypeRaw, "integer default 0");

            put(fieldNameStateRaw, "integer default 1");
            put(fieldNameIsOpenRaw, "integer default 1");
            put(fieldNameIsHideRaw, "integer default 0");
            put(fieldNameDisTypeRaw, "integer default 0");
            put(fieldNameCornerTagRaw, "varchar");

            put(fieldNameUserIdRaw, "varchar default ''");
            put(fieldNameForbiddenTtsRaw, "integer default 0");
            put(fieldNameExtInfoRaw, "varchar");

            put(fieldNameReplyPeopleNumRaw, "integer default 0");
        }
    };

    /**
     * Parent count plus the 32 marks declared here. convertFrom compares cardinality() against
     * this total to decide whether the object is complete enough to cache.
     */
    public static int getFieldCount() {
        return Book.getFieldCount() + fieldCount;
    }

    /**
     * bookId must be marked before an id can be derived. Both getId and generatePrimaryKeyOrThrow
     * call this check first.
     */
    private void validPrimaryKeyOrThrow() {
        if (!hasMask(fieldMaskBookId)) {
            throw new RuntimeException("bookId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Derives the id from the key fields and checks it against any id already marked. getId runs
     * before the mask test: if no id was marked, getId generates and marks one itself, so the
     * comparison then passes. The exception is thrown only when an explicitly set or loaded id
     * differs from the derived one.
     */
    @Override
    protected void generatePrimaryKeyOrThrow() {
        validPrimaryKeyOrThrow();
        int theId = super.generateId();
        int myPK = getId();
        if (hasMask(fieldMaskId) && theId != myPK) {
            throw new RuntimeException(String.format("id=%d is not match to generateId(bookId, userId)=%d", myPK, theId));
        } else {
            setId(theId);
        }
    }

    /**
     * Two flag bits share the attribute column, matching the two marks fieldMaskAutoBuyToast and
     * fieldMaskFromFreeToPay.
     */
    @Override
    protected int getIntegratedAttrCount() {
        return 2;
    }

    /**
     * Changes only the flag bits whose marks are set, leaves the other stored bits untouched, and
     * returns how many flags it handled. Example: auto-buy marked and set, free-to-pay marked and
     * clear gives ' | 1 &~ 2'. SQLite evaluates | and & left to right at equal precedence, so the
     * column becomes (old | 1) & ~2. A stored 2 turns into 1, and the method returns 2.
     */
    @Override
    protected int updateIntegratedAttr(SQLiteDatabase db) {
        StringBuilder optClause = new StringBuilder();
        int count = 0;
        if (hasMask(fieldMaskAutoBuyToast)) {
            count++;
            if ((intergrateQuavaNexAttr & ATTR_AUTOBUYTOAST) > 0) {
                optClause.append(" | 1");
            } else {
                optClause.append(" &~ 1");
            }
        }
        if (hasMask(fieldMaskFromFreeToPay)) {
            count++;
            if ((intergrateQuavaNexAttr & ATTR_FROMFREETOPAY) > 0) {
                optClause.append(" | 2");
            } else {
                optClause.append(" &~ 2");
            }
        }
        // When neither flag is marked, the clause is empty: the statement assigns the column to
        // itself and this method returns 0.
        db.execSQL(sqlUpdateIntegratedAttr.replace("$optClause$", optClause.toString()),
                new String[]{String.valueOf(getPrimaryKeyValue())});
        return count;
    }

    private void updateRelation(SQLiteDatabase db) {
    }

    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    @Override
    public int getPrimaryKeyValue() {
        return getId();
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * Builds the table from COLUMNS only. The (userId, bookId) index comes from the separate
     * createIndex call.
     */
    public static void createTable(SQLiteDatabase db) {
        Domain.createTable(db, tableName, COLUMNS);
    }

    /**
     * Lets Domain reconcile the stored table with COLUMNS, then runs the version-specific
     * migrations. The map Domain returns is handed to migrateData and also returned to the caller.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        LinkedHashMap<String, String> newColumns = Domain.upgradeTable(db, tableName, COLUMNS);
        migrateData(db, oldVersion, newVersion, newColumns);
        return newColumns;
    }

    public static void migrateData(SQLiteDatabase db, int oldVersion, int newVersion, LinkedHashMap<String, String> newColumns) {
        // Only databases older than version 11 have the former index dropped. Newer versions run
        // no migration step here.
        if (oldVersion < 11) {
            db.execSQL("drop index if exists " + tableName + "_quavaNexIdIndex");
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        Domain.dropTable(db, tableName);
    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onUpdate(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onDelete(SQLiteDatabase db) {
    }

    /**
     * Covers the same 31 columns as COLUMNS, with the attribute column listed first.
     */
    public static String getAllQueryFields() {
        return Domain.generatePrefixedFields(tableName, new String[]{
                fieldNameIntergrateQuavaNexAttrRaw,

                fieldNameIdRaw,
                fieldNameBookIdRaw,
                fieldNameSourceRaw,
                fieldNameCatalogUrlRaw,
                fieldNameDecryptKeyRaw,
                fieldNameNovelRequestUpdateTimeRaw,
                fieldNameUpdateStatusRaw,
                fieldNameLastUpdateCatalogChapterNameRaw,
                fieldNameLatestCatalogUpdateTimeRaw,
                fieldNameLastChapterIdRaw,
                fieldNameOfflineStatusRaw,
                fieldNameOfflineDownloadUrlRaw,
                fieldNameOfflineSizeRaw,
                fieldNameOfflineFilePathRaw,
                fieldNameDownloadProgressRaw,
                fieldNameDownloadStatusRaw,
                fieldNameReadingProgressRaw,
                fieldNameLastReadingChapterRaw,
                fieldNameSourceBookIdRaw,
                fieldNameCssRaw,
                fieldNameSourceTypeRaw,
                fieldNameStateRaw,
                fieldNameIsOpenRaw,
                fieldNameIsHideRaw,
                fieldNameDisTypeRaw,
                fieldNameCornerTagRaw,
                fieldNameUserIdRaw,
                fieldNameForbiddenTtsRaw,
                fieldNameExtInfoRaw,
                fieldNameReplyPeopleNumRaw});
    }

    public static String getQueryFields(String... subfields) {
        return Domain.generatePrefixedFields(tableName, subfields);
    }

    @Override
    public void convertFrom(Cursor c) {
        convertFrom(c, true);
    }

    /**
     * Fills this object from the current cursor row. A DomainCache hit skips everything here
     * except the parent fill. Otherwise each column is matched by name hash, the object is
     * registered with the dirty guard if an id was read, the parent reads its own columns, and the
     * result is cached only when fully populated.
     */
    @Override
    public void convertFrom(Cursor cursor, boolean asNew) {
        String[] columns = cursor.getColumnNames();
        // A cursor without column names leaves the object untouched, including its parent part.
        if (columns == null) {
            return;
        }

        // The cache path needs the database, which only SQLiteCursor exposes, so other cursor
        // types always go through the column loop.
        if (cursor instanceof SQLiteCursor) {
            SQLiteCursor c = (SQLiteCursor) cursor;
            if (DomainCache.getInstance(c.getDatabase()) != null
                    && DomainCache.getInstance(c.getDatabase()).getCache(QuavaNex.class).fillFromCursor(cursor, this, null)) {
                // On a cache hit, the dirty-guard registration and the cache put below are
                // skipped. The parent still reads its columns, with asNew false.
                super.convertFrom(cursor, false);
                return;
            }
        }

        for (int i = 0; i < columns.length; i++) {
            // String.hashCode of the column name selects the field. Columns whose hash matches
            // none of these branches, such as the parent's, are ignored in this loop and left to
            // super.convertFrom.
            int hashCode = columns[i].hashCode();
            if (hashCode == fieldHashCodeId) {
                id = cursor.getInt(i);
                setMask(fieldMaskId);
                super.setId(id);
            } else if (hashCode == fieldHashCodeBookId) {
                bookId = cursor.getString(i);
                setMask(fieldMaskBookId);
                // Calls the parent setter directly. This class's setBookId would clear the id mark
                // that an earlier id column has just set, and setSource below would do the same.
                super.setBookId(bookId);
            } else if (hashCode == fieldHashCodeSource) {
                source = cursor.getString(i);
                setMask(fieldMaskSource);
                super.setSource(source);
            } else if (hashCode == fieldHashCodeCatalogUrl) {
                catalogUrl = cursor.getString(i);
                setMask(fieldMaskCatalogUrl);
            } else if (hashCode == fieldHashCodeDecryptKey) {
                decryptKey = cursor.getString(i);
                setMask(fieldMaskDecryptKey);
            } else if (hashCode == fieldHashCodeNovelRequestUpdateTime) {
                novelRequestUpdateTime = cursor.getLong(i);
                setMask(fieldMaskNovelRequestUpdateTime);
            } else if (hashCode == fieldHashCodeUpdateStatus) {
                updateStatus = cursor.getInt(i);
                setMask(fieldMaskUpdateStatus);
            } else if (hashCode == fieldHashCodeLastUpdateCatalogChapterName) {
                lastUpdateCatalogChapterName = cursor.getString(i);
                setMask(fieldMaskLastUpdateCatalogChapterName);
            } else if (hashCode == fieldHashCodeLatestCatalogUpdateTime) {
                latestCatalogUpdateTime = cursor.getLong(i);
                setMask(fieldMaskLatestCatalogUpdateTime);
            } else if (hashCode == fieldHashCodeLastChapterId) {
                lastChapterId = cursor.getInt(i);
                setMask(fieldMaskLastChapterId);
            } else if (hashCode == fieldHashCodeOfflineStatus) {
                offlineStatus = cursor.getInt(i);
                setMask(fieldMaskOfflineStatus);
            } else if (hashCode == fieldHashCodeOfflineDownloadUrl) {
                offlineDownloadUrl = cursor.getString(i);
                setMask(fieldMaskOfflineDownloadUrl);
            } else if (hashCode == fieldHashCodeOfflineSize) {
                offlineSize = cursor.getString(i);
                setMask(fieldMaskOfflineSize);
            } else if (hashCode == fieldHashCodeOfflineFilePath) {
                offlineFilePath = cursor.getString(i);
                setMask(fieldMaskOfflineFilePath);
            } else if (hashCode == fieldHashCodeDownloadProgress) {
                downloadProgress = cursor.getInt(i);
                setMask(fieldMaskDownloadProgress);
            } else if (hashCode == fieldHashCodeDownloadStatus) {
                downloadStatus = cursor.getInt(i);
                setMask(fieldMaskDownloadStatus);
            } else if (hashCode == fieldHashCodeReadingProgress) {
                readingProgress = cursor.getString(i);
                setMask(fieldMaskReadingProgress);
            } else if (hashCode == fieldHashCodeLastReadingChapter) {
                // Builds the progress object from the whole cursor row, not from this column
                // alone, so it finds its fields only if they are part of the same row. If it picks
                // up none, null is stored, but the mark is still set.
                NovelReadingProgress tmp = new NovelReadingProgress();
                tmp.convertFrom(cursor);
                if (tmp.cardinality() == 0) {
                    tmp = null;
                }
                lastReadingChapter = tmp;
                setMask(fieldMaskLastReadingChapter);
            } else if (hashCode == fieldHashCodeSourceBookId) {
                sourceBookId = cursor.getString(i);
                setMask(fieldMaskSourceBookId);
            } else if (hashCode == fieldHashCodeCss) {
                cssStyle = cursor.getString(i);
                setMask(fieldMaskCss);
            } else if (hashCode == fieldHashCodeSourceType) {
                sourceType = cursor.getInt(i);
                setMask(fieldMaskSourceType);
            } else if (hashCode == fieldHashCodeState) {
                state = cursor.getInt(i);
                setMask(fieldMaskState);
            } else if (hashCode == fieldHashCodeIsOpen) {
                isOpen = cursor.getInt(i);
                setMask(fieldMaskIsOpen);
            } else if (hashCode == fieldHashCodeIsHide) {
                isHide = cursor.getInt(i);
                setMask(fieldMaskIsHide);
            } else if (hashCode == fieldHashCodeDisType) {
                disType = cursor.getInt(i);
                setMask(fieldMaskDisType);
            } else if (hashCode == fieldHashCodeCornerTag) {
                cornerTag = cursor.getString(i);
                setMask(fieldMaskCornerTag);
            } else if (hashCode == fieldHashCodeIntergrateQuavaNexAttr) {
                // One column sets the flag and both flag marks, so a later updateIntegratedAttr or
                // cloneFrom treats both bits as known.
                setIntergrateQuavaNexAttrMask = true;
                intergrateQuavaNexAttr = cursor.getInt(i);
                setMask(fieldMaskAutoBuyToast);
                setMask(fieldMaskFromFreeToPay);
            } else if (hashCode == fieldHashCodeUserId) {
                userId = cursor.getString(i);
                setMask(fieldMaskUserId);
            } else if (hashCode == fieldHashCodeForbiddenTts) {
                forbiddenTts = cursor.getInt(i);
                setMask(fieldMaskForbiddenTts);
            } else if (hashCode == fieldHashCodeExtInfoRaw) {
                // Null or empty text leaves extInfo as it was but still marks it. Text that fails
                // to parse leaves both extInfo and its mark unchanged.
                String extInfoStr = cursor.getString(i);
                try {
                    if (!TextUtils.isEmpty(extInfoStr))
                        extInfo = new JSONObject(extInfoStr);
                    setMask(fieldMaskExtinfo);
                } catch (Exception e) {

                }
            }else if (hashCode == fieldHashCodeReplyPeopleNum) {
                replyPeopleNum = cursor.getInt(i);
                setMask(fieldMaskReplyPeopleNum);
            }
        }

        // Only rows read with an id are registered, added to the set that Domain.dirtyGuard
        // returns for this database, table and primary key.
        if (hasMask(fieldMaskId) && cursor instanceof SQLiteCursor) {
            AbstractCursor c = (AbstractCursor) cursor;
            Domain.dirtyGuard(((SQLiteCursor) c).getDatabase(), tableName, getPrimaryKeyValue()).add(this);
        }

        // The parent's columns are read after this class's fields, with asNew false.
        super.convertFrom(cursor, false);

        // Caching needs every mark, the parent's included. An object built from a partial select
        // falls short of the count and is not put in the cache.
        if (getFieldCount() == this.cardinality() && cursor instanceof SQLiteCursor) {
            SQLiteCursor c = (SQLiteCursor) cursor;
            if (DomainCache.getInstance(c.getDatabase()) != null) {
                DomainCache.getInstance(c.getDatabase()).getCache(QuavaNex.class).put(getPrimaryKeyValue(), this);
            }
        }
    }

    /**
     * Puts the whole attribute value into the write. Patching only the marked flags is left to
     * updateIntegratedAttr.
     */
    @Override
    protected ContentValues addAttrContentValues(ContentValues cv) {
        cv.put(fieldNameIntergrateQuavaNexAttrRaw, intergrateQuavaNexAttr);
        return cv;
    }

    /**
     * Collects only marked fields, so a write built from these values leaves unmarked columns
     * alone. The attribute bits are not included here.
     */
    @Override
    public ContentValues convertTo() {
        ContentValues values = new ContentValues();

        if (hasMask(fieldMaskId)) {
            values.put(fieldNameIdRaw, id);
        }
        if (hasMask(fieldMaskBookId)) {
            values.put(fieldNameBookIdRaw, bookId);
        }
        if (hasMask(fieldMaskSource)) {
            values.put(fieldNameSourceRaw, source);
        }

        if (hasMask(fieldMaskCatalogUrl)) {
            values.put(fieldNameCatalogUrlRaw, catalogUrl);
        }
        if (hasMask(fieldMaskDecryptKey)) {
            values.put(fieldNameDecryptKeyRaw, decryptKey);
        }

        if (hasMask(fieldMaskNovelRequestUpdateTime)) {
            values.put(fieldNameNovelRequestUpdateTimeRaw, novelRequestUpdateTime);
        }
        if (hasMask(fieldMaskUpdateStatus)) {
            values.put(fieldNameUpdateStatusRaw, updateStatus);
        }
        if (hasMask(fieldMaskLastUpdateCatalogChapterName)) {
            values.put(fieldNameLastUpdateCatalogChapterNameRaw, lastUpdateCatalogChapterName);
        }
        if (hasMask(fieldMaskLatestCatalogUpdateTime)) {
            values.put(fieldNameLatestCatalogUpdateTimeRaw, latestCatalogUpdateTime);
        }
        if (hasMask(fieldMaskLastChapterId)) {
            values.put(fieldNameLastChapterIdRaw, lastChapterId);
        }

        if (hasMask(fieldMaskOfflineStatus)) {
            values.put(fieldNameOfflineStatusRaw, offlineStatus);
        }
        if (hasMask(fieldMaskOfflineDownloadUrl)) {
            values.put(fieldNameOfflineDownloadUrlRaw, offlineDownloadUrl);
        }
        if (hasMask(fieldMaskOfflineSize)) {
            values.put(fieldNameOfflineSizeRaw, offlineSize);
        }
        if (hasMask(fieldMaskOfflineFilePath)) {
            values.put(fieldNameOfflineFilePathRaw, offlineFilePath);
        }
        if (hasMask(fieldMaskDownloadProgress)) {
            values.put(fieldNameDownloadProgressRaw, downloadProgress);
        }
        if (hasMask(fieldMaskDownloadStatus)) {
            values.put(fieldNameDownloadStatusRaw, downloadStatus);
        }
        if (hasMask(fieldMaskReadingProgress)) {
            values.put(fieldNameReadingProgressRaw, readingProgress);
        }
        if (hasMask(fieldMaskSourceType)) {
            values.put(fieldNameSourceTypeRaw, sourceType);
        }

        if (hasMask(fieldMaskState)) {
            values.put(fieldNameStateRaw, state);
        }
        if (hasMask(fieldMaskIsOpen)) {
            values.put(fieldNameIsOpenRaw, isOpen);
        }
        if (hasMask(fieldMaskIsHide)) {
            values.put(fieldNameIsHideRaw, isHide);
        }

        // A null progress is skipped even when marked, so its column is not written. Otherwise the
        // progress is queued with addFlatDomainForUpdate, linked to this book's id and given its
        // own key, and that key fills the column.
        if (hasMask(fieldMaskLastReadingChapter) && lastReadingChapter != null) {
            addFlatDomainForUpdate(lastReadingChapter);
            // setSource clears the id mark, so the getId call below derives the id again using the
            // filled-in source. getId throws when bookId is not marked.
            if (StringUtils2.isEmpty(getSource())) {
                setSource(NovelUtils.sourceTypeName(getType()));
            }
            lastReadingChapter.setBId(getId());
            lastReadingChapter.generatePrimaryKeyOrThrow();
            values.put(fieldNameLastReadingChapterRaw, lastReadingChapter.getPrimaryKeyValue());
        }
        if (hasMask(fieldMaskSourceBookId)) {
            values.put(fieldNameSourceBookIdRaw, sourceBookId);
        }

        if (hasMask(fieldMaskCss)) {
            values.put(fieldNameCssRaw, cssStyle);
        }

        if (hasMask(fieldMaskDisType)) {
            values.put(fieldNameDisTypeRaw, disType);
        }

        if (hasMask(fieldMaskCornerTag)) {
            values.put(fieldNameCornerTagRaw, cornerTag);
        }

        if (hasMask(fieldMaskUserId)) {
            values.put(fieldNameUserIdRaw, userId);
        }

        if (hasMask(fieldMaskForbiddenTts)) {
            values.put(fieldNameForbiddenTtsRaw, forbiddenTts);
        }
        if (hasMask(fieldMaskExtinfo)) {
            // getExtInfo turns a null object into an empty one, so a marked but unset extInfo is
            // written as {}.
            values.put(fieldNameExtInfoRaw, getExtInfo().toString());
        }
        if (hasMask(fieldMaskReplyPeopleNum)) {
            values.put(fieldNameReplyPeopleNumRaw, replyPeopleNum);
        }

        return values;
    }

    /**
     * Accepts only another QuavaNex and throws otherwise. The parent state is copied first, then
     * every field the origin has masked.
     */
    @Override
    public <T extends Domain> void cloneFrom(T origin) {
        if (!(origin instanceof QuavaNex)) {
            throw new RuntimeException("cloneFrom different type " + origin.getClass());
        }

        QuavaNex o = (QuavaNex) origin;
        super.cloneFrom(o);

        if (o.hasMask(fieldMaskId)) {
            setId(o.getId());
            super.setId(id);
        }

        if (o.hasMask(fieldMaskBookId)) {
            // setBookId and setSource clear the id mark. Because the id branch above runs first,
            // copying bookId or source after it drops the copied id mark, and getId later derives
            // the id again.
            setBookId(o.getBookId());
            super.setBookId(bookId);
        }

        if (o.hasMask(fieldMaskSource)) {
            setSource(o.getSource());
            super.setSource(source);
        }
        if (o.hasMask(fieldMaskCatalogUrl)) {
            setCatalogUrl(o.getCatalogUrl());
        }

        if (o.hasMask(fieldMaskDecryptKey)) {
            setDecryptKey(o.getDecryptKey());
        }

        if (o.hasMask(fieldMaskNovelRequestUpdateTime)) {
            setNovelRequestUpdateTime(o.getNovelRequestUpdateTime());
        }
        if (o.hasMask(fieldMaskUpdateStatus)) {
            setUpdateStatus(o.getUpdateStatus());
        }
        if (o.hasMask(fieldMaskLastUpdateCatalogChapterName)) {
            setLastUpdateCatalogChapterName(o.getLastUpdateCatalogChapterName());
        }
        if (o.hasMask(fieldMaskLatestCatalogUpdateTime)) {
            setLatestCatalogUpdateTime(o.getLatestCatalogUpdateTime());
        }
        if (o.hasMask(fieldMaskLastChapterId)) {
            setLastChapterId(o.getLastChapterId());
        }

        if (o.hasMask(fieldMaskOfflineStatus)) {
            setOfflineStatus(o.getOfflineStatus());
        }
        if (o.hasMask(fieldMaskOfflineDownloadUrl)) {
            setOfflineDownloadUrl(o.getOfflineDownloadUrl());
        }
        if (o.hasMask(fieldMaskOfflineSize)) {
            setOfflineSize(o.getOfflineSize());
        }
        if (o.hasMask(fieldMaskOfflineFilePath)) {
            setOfflineFilePath(o.getOfflineFilePath());
        }
        if (o.hasMask(fieldMaskDownloadProgress)) {
            setDownloadProgress(o.getDownloadProgress());
        }
        if (o.hasMask(fieldMaskDownloadStatus)) {
            setDownloadStatus(o.getDownloadStatus());
        }
        if (o.hasMask(fieldMaskReadingProgress)) {
            setReadingProgress(o.getReadingProgress());
        }
        if (o.hasMask(fieldMaskLastReadingChapter)) {
            // The same progress object is handed over, not a copy, and setLastReadingChapter may
            // set its BId to this book's id.
            setLastReadingChapter(o.getLastReadingChapter());
        }

        if (o.hasMask(fieldMaskSourceBookId)) {
            setSourceBookId(o.getSourceBookId());
        }
        if (o.hasMask(fieldMaskCss)) {
            setCss(o.getCss());
        }
        if (o.hasMask(fieldMaskSourceType)) {
            setSourceType(o.getSourceType());
        }

        if (o.hasMask(fieldMaskState)) {
            setState(o.getState());
        }
        if (o.hasMask(fieldMaskIsOpen)) {
            setIsOpen(o.getIsOpen());
        }
        if (o.hasMask(fieldMaskIsHide)) {
            setIsHide(o.getIsHide());
        }
        if (o.hasMask(fieldMaskDisType)) {
            setDisType(o.getDisType());
        }
        if (o.hasMask(fieldMaskCornerTag)) {
            setCornerTag(o.getCornerTag());
        }

        // The whole attribute int is copied, but only the flag marks the origin holds are set
        // here. updateIntegratedAttr on this object then patches just those bits.
        if (o.isSetIntergrateQuavaNexAttrMask() || o.hasMask(fieldMaskAutoBuyToast) || o.hasMask(fieldMaskFromFreeToPay)) {
            setIntergrateQuavaNexAttrMask = true;
            if (o.hasMask(fieldMaskAutoBuyToast)) {
                setMask(fieldMaskAutoBuyToast);
            }
            if (o.hasMask(fieldMaskFromFreeToPay)) {
                setMask(fieldMaskFromFreeToPay);
            }
            setIntergrateQuavaNexAttr(o.getIntergrateQuavaNexAttr());
        }

        if (o.hasMask(fieldMaskUserId)) {
            setUserId(o.getUserId());
            super.setUserId(userId);
        }

        if (o.hasMask(fieldMaskForbiddenTts)) {
            // Normalises the value so that only FORBIDDEN_TTS survives. An origin value such as 5
            // arrives as 0.
            setForbiddenTts(o.isForbiddenTts() ? FORBIDDEN_TTS : 0);
        }
        if (o.hasMask(fieldMaskExtinfo)) {
            // Assigns the origin's JSONObject itself, so later putExt calls on either object
            // change both. getExtInfo also creates an empty object on the origin if it had none.
            setExtInfo(o.getExtInfo());
        }
        if (o.hasMask(fieldMaskReplyPeopleNum)) {
            setReplyPeopleNum(o.getReplyPeopleNum());
        }

    }

    // getters and setters
    @Override
    public int getId() {
        // Derives and marks the id on first use and again after any key setter has cleared the
        // mark. It throws when bookId has not been marked.
        if (!hasMask(fieldMaskId)) {
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return id;
    }

    @Override
    public void setId(int id) {
        setMask(fieldMaskId);
        this.id = id;

        super.setId(id);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        setMask(fieldMaskBookId);
        // Changing a key field drops the id mark, so the next getId derives a fresh id.
        clearMask(fieldMaskId);
        this.bookId = bookId;
        super.setBookId(bookId);
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        setMask(fieldMaskSource);
        // source counts as a key field here as well: its setter drops the id mark just as
        // setBookId does.
        clearMask(fieldMaskId);
        this.source = source;
        super.setSource(source);
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCatalogUrl(String catalogUrl) {
        setMask(fieldMaskCatalogUrl);
        this.catalogUrl = catalogUrl;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        setMask(fieldMaskDecryptKey);
        this.decryptKey = decryptKey;
    }

    public long getNovelRequestUpdateTime() {
        return novelRequestUpdateTime;
    }

    public void setNovelRequestUpdateTime(long novelRequestUpdateTime) {
        setMask(fieldMaskNovelRequestUpdateTime);
        this.novelRequestUpdateTime = novelRequestUpdateTime;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        setMask(fieldMaskUpdateStatus);
        this.updateStatus = updateStatus;
    }

    public String getLastUpdateCatalogChapterName() {
        return lastUpdateCatalogChapterName;
    }

    public void setLastUpdateCatalogChapterName(String lastUpdateCatalogChapterName) {
        setMask(fieldMaskLastUpdateCatalogChapterName);
        this.lastUpdateCatalogChapterName = lastUpdateCatalogChapterName;
    }

    public long getLatestCatalogUpdateTime() {
        return latestCatalogUpdateTime;
    }

    public void setLatestCatalogUpdateTime(long latestCatalogUpdateTime) {
        setMask(fieldMaskLatestCatalogUpdateTime);
        this.latestCatalogUpdateTime = latestCatalogUpdateTime;
    }

    public int getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(int lastChapterId) {
        setMask(fieldMaskLastChapterId);
        this.lastChapterId = lastChapterId;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public int getIntergrateQuavaNexAttr() {
        return intergrateQuavaNexAttr;
    }

    public void setIntergrateQuavaNexAttr(int intergrateQuavaNexAttr) {
        // Sets the bits without marking either flag. updateIntegratedAttr therefore does not patch
        // bits changed only here, though addAttrContentValues still writes the whole value.
        this.intergrateQuavaNexAttr = intergrateQuavaNexAttr;
    }


    public int getOfflineStatus() {
        return offlineStatus;
    }

    public void setOfflineStatus(int offlineStatus) {
        setMask(fieldMaskOfflineStatus);
        this.offlineStatus = offlineStatus;
    }


    public String getOfflineDownloadUrl() {
        return offlineDownloadUrl;
    }

    public void setOfflineDownloadUrl(String offlineDownloadUrl) {
        setMask(fieldMaskOfflineDownloadUrl);
        this.offlineDownloadUrl = offlineDownloadUrl;
    }

    public String getOfflineSize() {
        return offlineSize;
    }

    public void setOfflineSize(String offlineSize) {
        setMask(fieldMaskOfflineSize);
        this.offlineSize = offlineSize;
    }

    public String getOfflineFilePath() {
        return offlineFilePath;
    }

    public void setOfflineFilePath(String offlineFilePath) {
        setMask(fieldMaskOfflineFilePath);
        this.offlineFilePath = offlineFilePath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        setMask(fieldMaskDownloadProgress);
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        setMask(fieldMaskDownloadStatus);
        this.downloadStatus = downloadStatus;
    }


    public String getReadingProgress() {
        return readingProgress;
    }

    public void setReadingProgress(String readingProgress) {
        setMask(fieldMaskReadingProgress);
        this.readingProgress = readingProgress;
    }

    public NovelReadingProgress getLastReadingChapter() {
        return lastReadingChapter;
    }

    public void setLastReadingChapter(NovelReadingProgress lastReadingChapter) {
        setMask(fieldMaskLastReadingChapter);
        // A null argument is stored and marked as it is. Otherwise getId is called only when both
        // bookId and userId are non-empty; in other cases BId is left as it was until convertTo
        // sets it.
        if (lastReadingChapter != null) {
            if (StringUtils2.isNotEmpty(QuavaNex.this.getBookId()) && StringUtils2.isNotEmpty(QuavaNex.this.getUserId())) {
                lastReadingChapter.setBId(QuavaNex.this.getId());
            }
        }
        this.lastReadingChapter = lastReadingChapter;
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public void setSourceBookId(String sourceBookId) {
        setMask(fieldMaskSourceBookId);
        this.sourceBookId = sourceBookId;
    }

    public String getCss() {
        return cssStyle;
    }

    public void setCss(String cssStyle) {
        setMask(fieldMaskCss);
        this.cssStyle = cssStyle;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        setMask(fieldMaskSourceType);
        this.sourceType = sourceType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        setMask(fieldMaskState);
        this.state = state;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        setMask(fieldMaskIsOpen);
        this.isOpen = isOpen;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        setMask(fieldMaskIsHide);
        this.isHide = isHide;
    }

    public int getDisType() {
        return disType;
    }

    public void setDisType(int disType) {
        setMask(fieldMaskDisType);
        this.disType = disType;
    }

    public String getCornerTag() {
        return cornerTag;
    }

    public void setCornerTag(String cornerTag) {
        setMask(fieldMaskCornerTag);
        this.cornerTag = cornerTag;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Marks userId and mirrors it into the parent. Clearing the id mask forces the next getId to
     * derive the id again from the new key fields.
     */
    @Override
    public void setUserId(String userId) {
        setMask(fieldMaskUserId);
        clearMask(fieldMaskId);
        this.userId = userId;
        super.setUserId(userId);
    }


    public boolean getAutoBuyToast() {
        // Example: with attr 3, both getters return true, and setAutoBuyToast(false) leaves 3 & ~1
        // = 2.
        return ((intergrateQuavaNexAttr & ATTR_AUTOBUYTOAST) > 0) ? true : false;
    }

    public void setAutoBuyToast(boolean autoBuyToast) {
        setMask(fieldMaskAutoBuyToast);
        if (autoBuyToast)
            intergrateQuavaNexAttr |= ATTR_AUTOBUYTOAST;
        else
            intergrateQuavaNexAttr &= ~ATTR_AUTOBUYTOAST;
    }


    public boolean getFromFreeToPay() {
        return ((intergrateQuavaNexAttr & ATTR_FROMFREETOPAY) > 0) ? true : false;
    }

    public void setFromFreeToPay(boolean fromFreeToPay) {
        setMask(fieldMaskFromFreeToPay);
        if (fromFreeToPay)
            intergrateQuavaNexAttr |= ATTR_FROMFREETOPAY;
        else
            intergrateQuavaNexAttr &= ~ATTR_FROMFREETOPAY;
    }

    public List<QuavaNexDetailResponse.TagsInfo> getTagsInfoList() {
        // The list is stored as JSON array text under one extInfo key. It returns null when the
        // text is missing or empty, parses to an empty array, or fails to parse. Entries that are
        // not objects are skipped, so an array made only of such entries yields an empty list.
        String arrString = getExtInfo().optString("tagsInfoList");
        if (!TextUtils.isEmpty(arrString)) {
            try {
                JSONArray temp = new JSONArray(arrString);
                if (temp.length() > 0) {
                    List<QuavaNexDetailResponse.TagsInfo> authorList = new ArrayList<>();
                    for (int i = 0; i < temp.length(); ++i) {
                        JSONObject tempItem = temp.optJSONObject(i);
                        if (tempItem != null) {
                            QuavaNexDetailResponse.TagsInfo item = new QuavaNexDetailResponse.TagsInfo();
                            item.tagId = tempItem.optInt("tagId");
                            item.tagName = tempItem.optString("tagName");
                            authorList.add(item);
                        }
                    }
                    return authorList;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public void setTagsInfoList(List<QuavaNexDetailResponse.TagsInfo> authorList) {
        // Null or empty input stores an empty string, which getTagsInfoList reads back as null.
        // Entries whose put throws are left out of the array.
        if (authorList != null && !authorList.isEmpty()) {
            JSONArray temp = new JSONArray();
            for (QuavaNexDetailResponse.TagsInfo item : authorList) {
                if (item != null) {
                    JSONObject tempItem = new JSONObject();
                    try {
                        tempItem.put("tagId", item.tagId);
                        tempItem.put("tagName", item.tagName);
                        temp.put(tempItem);
                    } catch (JSONException e) {
                    }
                }
            }
            putExt("tagsInfoList", temp.toString());
        } else {
            putExt("tagsInfoList", "");
        }
    }

    public List<QuavaNexDetailResponse.AudioSpeakInfo> getAudioSpeakInfoList() {
        // Same storage rules as getTagsInfoList, under its own key, with three string fields per
        // entry. A missing field reads as an empty string.
        String arrString = getExtInfo().optString("audioSpeakInfoList");
        if (!TextUtils.isEmpty(arrString)) {
            try {
                JSONArray temp = new JSONArray(arrString);
                if (temp.length() > 0) {
                    List<QuavaNexDetailResponse.AudioSpeakInfo> listenIdList = new ArrayList<>();
                    for (int i = 0; i < temp.length(); ++i) {
                        JSONObject tempItem = temp.optJSONObject(i);
                        if (tempItem != null) {
                            QuavaNexDetailResponse.AudioSpeakInfo item = new QuavaNexDetailResponse.AudioSpeakInfo();
                            item.speakerKey = tempItem.optString("speakerKey");
                            item.audioSource = tempItem.optString("audioSource");
                            item.speakerName = tempItem.optString("speakerName");
                            listenIdList.add(item);
                        }
                    }
                    return listenIdList;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public void setAudioSpeakInfoList(List<QuavaNexDetailResponse.AudioSpeakInfo> longList) {
        // Null or empty input stores an empty string, which getAudioSpeakInfoList reads back as
        // null.
        if (null != longList && !longList.isEmpty()) {
            JSONArray temp = new JSONArray();
            for (QuavaNexDetailResponse.AudioSpeakInfo item : longList) {
                if (item != null) {
                    JSONObject tempItem = new JSONObject();
                    try {
                        tempItem.put("speakerKey", item.speakerKey);
                        tempItem.put("audioSource", item.audioSource);
                        tempItem.put("speakerName", item.speakerName);
                        temp.put(tempItem);
                    } catch (JSONException e) {
                    }
                }
            }
            putExt("audioSpeakInfoList", temp.toString());
        } else {
            putExt("audioSpeakInfoList", "");
        }
    }



    public boolean isSetIntergrateQuavaNexAttrMask() {
        return setIntergrateQuavaNexAttrMask;
    }

    public static void createIndex(SQLiteDatabase db) {
        // Composite index with userId first, so lookups by user alone or by user and book together
        // can use it.
        db.execSQL("create index if not exists " + tableName + "_novelUserIdAndBookIdIndex on " + tableName + "(userId,bookId)");
    }


    public boolean isForbiddenTts() {
        return forbiddenTts == FORBIDDEN_TTS;
    }

    public void setForbiddenTts(int forbiddenTts) {
        setMask(fieldMaskForbiddenTts);
        this.forbiddenTts = forbiddenTts;
    }


    private JSONObject getExtInfo() {
        // Lazily creates the object so callers never see null. Creating it does not mark extInfo.
        if (extInfo == null) {
            extInfo = new JSONObject();
        }
        return extInfo;
    }

    private void setExtInfo(JSONObject object) {
        setMask(fieldMaskExtinfo);
        extInfo = object;
    }

    public long getReplyPeopleNum() {
        return replyPeopleNum;
    }

    public void setReplyPeopleNum(long replyPeopleNum) {
        setMask(fieldMaskReplyPeopleNum);
        this.replyPeopleNum = replyPeopleNum;
    }

    public String getWebExt() {
        // optString returns an empty string when the key is absent.
        return getExtInfo().optString("webExt");
    }

    public void putWebExt(String webext) {
        putExt("webExt", webext);
    }

    public void putExt(String key, Object value) {
        try {
            // Marks extInfo before the put, so the mark stays even if put throws and the value is
            // dropped.
            setMask(fieldMaskExtinfo);
            getExtInfo().put(key, value);
        } catch (JSONException e) {

        }

    }

    public String getWebNovelId() {
        // webExt is itself JSON text nested inside extInfo. The result is null when that text is
        // empty or cannot be parsed, and an empty string when it parses but lacks the key.
        String webExt = getWebExt();
        if (!TextUtils.isEmpty(webExt)) {
            try {
                JSONObject json = new JSONObject(webExt);
                return json.optString("novelid");
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public void putPornScore(String score) {
        putExt("pornScore", score);
    }

    public String getPornScore() {
        return getExtInfo().optString("pornScore", "");
    }

    public int getChapterNum() {
        // A missing or non-numeric entry reads as 0.
        return getExtInfo().optInt("chapterNum", 0);
    }

    public void setChapterNum(int chapterNum) {
        putExt("chapterNum", chapterNum);
    }

    public void putDocId(String docId) {
        putExt("doc_id", docId);
    }

    /**
     * Handles the parent-type copy and this object inside one transaction. A Book built by
     * cloneFrom runs its own replaceAll, then the inherited replace runs on this object, then
     * replaceMember. Any exception skips setTransactionSuccessful, so endTransaction rolls back
     * every step. The result is the sum of the counts each step returns.
     */
    @Override
    public long replaceAll(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            // A plain Book copy makes its write run with Book's own methods rather than this
            // class's getTableName and convertTo.
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.replaceAll(db);

            ret += super.replace(db);

            ret += super.replaceMember(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Same two-step pattern as replaceAll, without the member step.
     */
    @Override
    public long replace(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.replace(db);

            ret += super.replace(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Updates the Book copy first, then this object, then its members, all in one transaction that
     * rolls back on any exception.
     */
    @Override
    public long updateOrReplaceAll(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book oldBook = new Book();
            oldBook.cloneFrom(this);
            ret += oldBook.updateOrReplaceAll(db);

            long updated = super.update(db);
            // An update that touches no row, for example a book not yet stored, falls back to
            // replace. Only the count of whichever of the two ran is added.
            if (updated <= 0) {
                ret += super.replace(db);
            } else {
                ret += updated;
            }

            ret += super.updateOrReplaceMember(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Same update-then-replace fallback as updateOrReplaceAll, without the member step.
     */
    @Override
    public long updateOrReplace(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.updateOrReplace(db);

            long updated = super.update(db);
            if (updated <= 0) {
                ret += super.replace(db);
            } else {
                ret += updated;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * The Book copy is updated first, then this object and its members, inside one transaction.
     */
    @Override
    public long updateAll(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.updateAll(db);

            ret += super.update(db);

            ret += super.updateMember(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Updates the Book copy and then this object together. A failure in either rolls both back.
     */
    @Override
    public long update(SQLiteDatabase db) {
        long ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.update(db);

            ret += super.update(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Deletes the Book copy and then this object in one transaction, returning the sum of both
     * counts.
     */
    @Override
    public int delete(SQLiteDatabase db) {
        int ret = 0;
        db.beginTransactionNonExclusive();
        try {
            Book old = new Book();
            old.cloneFrom(this);
            ret += old.delete(db);

            ret += super.delete(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Runs a bare delete on this table alone. Unlike the instance delete, no Book copy is deleted.
     */
    public static void delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the parent's price unchanged.
     */
    public float getUserPrice() {
        return super.getPrice();
    }

    /**
     * Each of these type checks compares getType() with fixed codes, and isLocalBook accepts
     * either of two codes.
     */
    public boolean isWebQuavaNex() {
        return getType() == 2;
    }

    @Override
    public boolean isLocalBook() {
        return getType() == 3 || getType() == 6;
    }

    public boolean isHimalayaVoiceBook() {
        return getType() == 81;
    }

    public boolean isCloudDriveBook() {
        return getType() == 66;
    }

    public String getDocId() {
        return getExtInfo().optString("doc_id");
    }

    @Override
    public String toString() {
        // Calls getId, so it throws when bookId was never marked. The progress parts print as
        // empty when no progress is linked, and the (Object) casts give both arms of each
        // conditional the same type so that append(Object) is chosen.
        return new StringBuilder("userId=").append(getUserId())
                .append(", bookId=").append(getBookId())
                .append(", source=").append(getSource())
                .append(" readType= ").append(getReadType())
                .append(" id: ").append(getId())
                .append(" bookName: ").append(getTitle())
                .append(" catalogUrl: ").append(getCatalogUrl())
                .append(" pageIndex: ").append(getLastReadingChapter() == null ? ""
                        : (Object) Integer.valueOf(getLastReadingChapter().getReadingIndex()))
                .append(" chapterIndex: ").append(getLastReadingChapter() == null ? ""
                        : (Object) Integer.valueOf(getLastReadingChapter().getItemIndex()))
                .append(" chapterId: ").append(getLastReadingChapter() == null ? "" : getLastReadingChapter().getChapterId())
                .append(" chapterUrl: ").append(getLastReadingChapter() == null ? "" : getLastReadingChapter().getCDNUrl())
                .append(" chapterName: ").append(getLastReadingChapter() != null ? getLastReadingChapter().getChapterName() : "")
                .append(" readingProgress: ").append(getReadingProgress())
                .append(" score: ").append(getScore())
                .append(" readPv: ").append(getRead())
                .append(" intro: ").append(getIntro())
                .toString();
    }

    /**
     * Replaces the copied progress with its own clone when one is marked. The copy's
     * setLastReadingChapter then links that clone, not the original, to the copy's id. Other
     * references, such as extInfo, stay as super.clone provides them.
     */
    @Override
    public QuavaNex clone() throws CloneNotSupportedException {
        QuavaNex copy = (QuavaNex) super.clone();
        if (hasMask(fieldMaskLastReadingChapter) && getLastReadingChapter() != null) {
            copy.setLastReadingChapter(getLastReadingChapter().clone());
        }
        return copy;
    }
}
