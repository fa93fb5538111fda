/*
 * Maps one bookshelf entry to a row of the ShelfItem SQLite table and turns its reading position
 * into a short progress label for the shelf. Each persisted field has a mask number from 1 to 50.
 * Setters raise that bit, convertTo writes only fields whose bit is raised, cloneFrom copies only
 * those, and convertFrom raises bits for the columns a cursor actually carries. The primary key id
 * is a hash of userId, bookId and readType. It is generated on the first getId and checked again
 * in generatePrimaryKeyOrThrow, so bookId must be set before the key is needed. When a DomainCache
 * exists for the database, reads and updates go through it, and it is given only objects that
 * carry all 50 fields.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.uc.application.novel.connectcheck.DetectResult;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.uc.application.novel.connectcheck.ConnectCheckResults;
import app.domaincache.DomainCache;
import util.StringUtils2;

public class ShelfItem extends Domain implements Cloneable {
    /**
     * Each column has two constants: a name qualified with the table name, and the bare column
     * name that COLUMNS, convertTo and convertFrom use as their key.
     */
    public static final String fieldNameAdvBookType = "ShelfItem.advBookType";
    public static final String fieldNameAdvBookTypeRaw = "advBookType";
    public static final String fieldNameAuthor = "ShelfItem.author";
    public static final String fieldNameAuthorRaw = "author";
    public static final String fieldNameAutoSwitchSource = "ShelfItem.autoSwitchSource";
    public static final String fieldNameAutoSwitchSourceRaw = "autoSwitchSource";
    public static final String fieldNameBindSource = "ShelfItem.bindSource";
    public static final String fieldNameBindSourceRaw = "bindSource";
    public static final String fieldNameBookFrom = "ShelfItem.bookFrom";
    public static final String fieldNameBookFromRaw = "bookFrom";
    public static final String fieldNameBookId = "ShelfItem.bookId";
    public static final String fieldNameBookIdRaw = "bookId";
    public static final String fieldNameBookType = "ShelfItem.bookType";
    public static final String fieldNameBookTypeRaw = "bookType";
    public static final String fieldNameCatalogUrl = "ShelfItem.catalogUrl";
    public static final String fieldNameCatalogUrlRaw = "catalogUrl";
    public static final String fieldNameChapterIndex = "ShelfItem.chapterIndex";
    public static final String fieldNameChapterIndexRaw = "chapterIndex";
    public static final String fieldNameChapterMax = "ShelfItem.chapterMax";
    public static final String fieldNameChapterMaxRaw = "chapterMax";
    public static final String fieldNameCopyrightBook = "ShelfItem.copyrightBook";
    public static final String fieldNameCopyrightBookRaw = "copyrightBook";
    public static final String fieldNameCoverUrl = "ShelfItem.coverUrl";
    public static final String fieldNameCoverUrlRaw = "coverUrl";
    public static final String fieldNameDefaultBgColor = "ShelfItem.defaultBgColor";
    public static final String fieldNameDefaultBgColorRaw = "defaultBgColor";
    public static final String fieldNameDownloadProgress = "ShelfItem.downloadProgress";
    public static final String fieldNameDownloadProgressRaw = "downloadProgress";
    public static final String fieldNameDownloadStatus = "ShelfItem.downloadStatus";
    public static final String fieldNameDownloadStatusRaw = "downloadStatus";
    public static final String fieldNameFp = "ShelfItem.fp";
    public static final String fieldNameFpRaw = "fp";
    public static final String fieldNameGroupId = "ShelfItem.groupId";
    public static final String fieldNameGroupIdRaw = "groupId";
    public static final String fieldNameGuid = "ShelfItem.guid";
    public static final String fieldNameGuidRaw = "guid";
    public static final String fieldNameId = "ShelfItem.id";
    public static final String fieldNameIdRaw = "id";
    public static final String fieldNameIsUpdate = "ShelfItem.isUpdate";
    public static final String fieldNameIsUpdateRaw = "isUpdate";
    public static final String fieldNameLastAddTime = "ShelfItem.lastAddTime";
    public static final String fieldNameLastAddTimeRaw = "lastAddTime";
    public static final String fieldNameLastChapterId = "ShelfItem.lastChapterId";
    public static final String fieldNameLastChapterIdRaw = "lastChapterId";
    public static final String fieldNameLastOptTime = "ShelfItem.lastOptTime";
    public static final String fieldNameLastOptTimeRaw = "lastOptTime";
    public static final String fieldNameLastReadChapterId = "ShelfItem.lastReadChapterId";
    public static final String fieldNameLastReadChapterIdRaw = "lastReadChapterId";
    public static final String fieldNameLastReadChapterName = "ShelfItem.lastReadChapterName";
    public static final String fieldNameLastReadChapterNameRaw = "lastReadChapterName";
    public static final String fieldNameLastReadChapterProgress = "ShelfItem.lastReadChapterProgress";
    public static final String fieldNameLastReadChapterProgressRaw = "lastReadChapterProgress";
    public static final String fieldNameLastReadTime = "ShelfItem.lastReadTime";
    public static final String fieldNameLastReadTimeRaw = "lastReadTime";
    public static final String fieldNameLastShowSourceTipTime = "ShelfItem.lastShowSourceTipTime";
    public static final String fieldNameLastShowSourceTipTimeRaw = "lastShowSourceTipTime";
    public static final String fieldNameLastSqChapterId = "ShelfItem.lastSqChapterId";
    public static final String fieldNameLastSqChapterIdRaw = "lastSqChapterId";
    public static final String fieldNameLastUpdateChapterName = "ShelfItem.lastUpdateChapterName";
    public static final String fieldNameLastUpdateChapterNameRaw = "lastUpdateChapterName";
    public static final String fieldNameLuid = "ShelfItem.luid";
    public static final String fieldNameLuidRaw = "luid";
    public static final String fieldNameMonthlyBookType = "ShelfItem.monthlyBookType";
    public static final String fieldNameMonthlyBookTypeRaw = "monthlyBookType";
    public static final String fieldNameOptStatus = "ShelfItem.optStatus";
    public static final String fieldNameOptStatusRaw = "optStatus";
    public static final String fieldNamePayMode = "ShelfItem.payMode";
    public static final String fieldNamePayModeRaw = "payMode";
    public static final String fieldNameReadProgress = "ShelfItem.readProgress";
    public static final String fieldNameReadProgressRaw = "readProgress";
    public static final String fieldNameReadType = "ShelfItem.readType";
    public static final String fieldNameReadTypeRaw = "readType";
    public static final String fieldNameRealtimeCatalogCount = "ShelfItem.realtimeCatalogCount";
    public static final String fieldNameRealtimeCatalogCountRaw = "realtimeCatalogCount";
    public static final String fieldNameShelfPosition = "ShelfItem.shelfPosition";
    public static final String fieldNameShelfPositionRaw = "shelfPosition";
    public static final String fieldNameSource = "ShelfItem.source";
    public static final String fieldNameSourceBookId = "ShelfItem.sourceBookId";
    public static final String fieldNameSourceBookIdRaw = "sourceBookId";
    public static final String fieldNameSourceRaw = "source";
    public static final String fieldNameSourceType = "ShelfItem.sourceType";
    public static final String fieldNameSourceTypeRaw = "sourceType";
    public static final String fieldNameState = "ShelfItem.state";
    public static final String fieldNameStateRaw = "state";
    public static final String fieldNameSyncResponseOpt = "ShelfItem.syncResponseOpt";
    public static final String fieldNameSyncResponseOptRaw = "syncResponseOpt";
    public static final String fieldNameSyncStatus = "ShelfItem.syncStatus";
    public static final String fieldNameSyncStatusRaw = "syncStatus";
    public static final String fieldNameTitle = "ShelfItem.title";
    public static final String fieldNameTitleRaw = "title";
    public static final String fieldNameTopTime = "ShelfItem.topTime";
    public static final String fieldNameTopTimeRaw = "topTime";
    public static final String fieldNameType = "ShelfItem.type";
    public static final String fieldNameTypeRaw = "type";
    public static final String fieldNameUpdateCount = "ShelfItem.updateCount";
    public static final String fieldNameUpdateCountRaw = "updateCount";
    public static final String fieldNameUserId = "ShelfItem.userId";
    public static final String fieldNameUserIdRaw = "userId";
    public static final String fieldNameWordIndex = "ShelfItem.wordIndex";
    public static final String fieldNameWordIndexRaw = "wordIndex";
    private static final String database = "Novel";
    /**
     * Number of persisted columns. getFieldCount returns the same literal 50, and update and
     * convertFrom compare it with cardinality() to tell a fully loaded object from a partial one,
     * so all three must change together.
     */
    private static final int fieldCount = 50;
    // Precomputed column-name hash codes matched in convertFrom
    private static final int fieldHashCatalogUrl = 930856920;
    private static final int fieldHashChapterIndex = 679514439;
    private static final int fieldHashChapterMax = -1237276903;
    private static final int fieldHashCodeAdvBookType = -1640083820;
    private static final int fieldHashCodeAuthor = -1644656691;
    private static final int fieldHashCodeAutoSwitchSource = -1833897088;
    private static final int fieldHashCodeBindSource = -367064070;
    private static final int fieldHashCodeBookFrom = 604047349;
    private static final int fieldHashCodeBookId = -1621715930;
    private static final int fieldHashCodeBookType = 604471173;
    private static final int fieldHashCodeCopyrightBook = -743746866;
    private static final int fieldHashCodeCoverUrl = -1751963654;
    private static final int fieldHashCodeDefaultBgColor = -538410785;
    private static final int fieldHashCodeDownloadProgress = -1869159785;
    private static final int fieldHashCodeDownloadStatus = -1693383972;
    private static final int fieldHashCodeFp = 778888204;
    private static final int fieldHashCodeGroupId = 1495186936;
    private static final int fieldHashCodeGuid = 1187292491;
    private static final int fieldHashCodeId = 778888285;
    private static final int fieldHashCodeIsUpdate = -1564997547;
    private static final int fieldHashCodeLastAddTime = 534530710;
    private static final int fieldHashCodeLastOptTime = 433006504;
    private static final int fieldHashCodeLastReadChapterId = -1548004646;
    private static final int fieldHashCodeLastReadChapterName = -1573630838;
    private static final int fieldHashCodeLastReadChapterProgress = -175211348;
    private static final int fieldHashCodeLastReadTime = -230649093;
    private static final int fieldHashCodeLastShowSourceTipTime = 1425669880;
    private static final int fieldHashCodeLastUpdateChapterName = 1945845111;
    private static final int fieldHashCodeLuid = 1187441446;
    private static final int fieldHashCodeMonthlyBookType = 1720499438;
    private static final int fieldHashCodeOptStatus = 763769603;
    private static final int fieldHashCodePayMode = 414133353;
    private static final int fieldHashCodeReadProgress = -90786139;
    private static final int fieldHashCodeSource = -1134834083;
    private static final int fieldHashCodeSourceBookId = -1101205855;
    private static final int fieldHashCodeSourceType = 1930124087;
    private static final int fieldHashCodeState = -1837593073;
    private static final int fieldHashCodeSyncResponseOpt = -2021383915;
    private static final int fieldHashCodeSyncStatus = 849193903;
    private static final int fieldHashCodeTitle = -1836979242;
    private static final int fieldHashCodeTopTime = 61880256;
    private static final int fieldHashCodeType = 1187683836;
    private static final int fieldHashCodeUpdateCount = -800493372;
    private static final int fieldHashLastChapterId = -206690352;
    private static final int fieldHashLastSqChapterId = 745357586;
    private static final int fieldHashReadType = 2027257778;
    private static final int fieldHashRealtimeCatalogCount = -256267197;
    private static final int fieldHashShelfPosition = 1504836849;
    private static final int fieldHashUserId = -1074359160;
    private static final int fieldHashWordIndex = 413540966;
    /**
     * Mask numbers per field, from 1 for id to 50 for lastSqChapterId, in the same order as the
     * COLUMNS entries. The setters, cloneFrom, convertTo and convertFrom write these numbers as
     * literals instead of using the constants, so a field's number must agree in all of those
     * places.
     */
    private static final int fieldMaskAdvBookType = 32;
    private static final int fieldMaskAuthor = 21;
    private static final int fieldMaskAutoSwitchSource = 39;
    private static final int fieldMaskBindSource = 37;
    private static final int fieldMaskBookFrom = 33;
    private static final int fieldMaskBookId = 2;
    private static final int fieldMaskBookType = 17;
    private static final int fieldMaskCatalogUrl = 49;
    private static final int fieldMaskChapterIndex = 46;
    private static final int fieldMaskChapterMax = 44;
    private static final int fieldMaskCopyrightBook = 38;
    private static final int fieldMaskCoverUrl = 20;
    private static final int fieldMaskDefaultBgColor = 10;
    private static final int fieldMaskDownloadProgress = 23;
    private static final int fieldMaskDownloadStatus = 24;
    private static final int fieldMaskFp = 13;
    private static final int fieldMaskGroupId = 29;
    private static final int fieldMaskGuid = 12;
    private static final int fieldMaskId = 1;
    private static final int fieldMaskIsUpdate = 5;
    private static final int fieldMaskLastAddTime = 8;
    private static final int fieldMaskLastChapterId = 47;
    private static final int fieldMaskLastOptTime = 9;
    private static final int fieldMaskLastReadChapterId = 27;
    private static final int fieldMaskLastReadChapterName = 26;
    private static final int fieldMaskLastReadChapterProgress = 28;
    private static final int fieldMaskLastReadTime = 7;
    private static final int fieldMaskLastShowSourceTipTime = 40;
    private static final int fieldMaskLastSqChapterId = 50;
    private static final int fieldMaskLastUpdateChapterName = 6;
    private static final int fieldMaskLuid = 11;
    private static final int fieldMaskMonthlyBookType = 31;
    private static final int fieldMaskOptStatus = 15;
    private static final int fieldMaskPayMode = 22;
    private static final int fieldMaskReadProgress = 25;
    private static final int fieldMaskReadType = 43;
    private static final int fieldMaskRealtimeCatalogCount = 48;
    private static final int fieldMaskShelfPosition = 42;
    private static final int fieldMaskSource = 3;
    private static final int fieldMaskSourceBookId = 34;
    private static final int fieldMaskSourceType = 35;
    private static final int fieldMaskState = 36;
    private static final int fieldMaskSyncResponseOpt = 16;
    private static final int fieldMaskSyncStatus = 14;
    private static final int fieldMaskTitle = 19;
    private static final int fieldMaskTopTime = 4;
    private static final int fieldMaskType = 18;
    private static final int fieldMaskUpdateCount = 30;
    private static final int fieldMaskUserId = 41;
    private static final int fieldMaskWordIndex = 45;
    /**
     * getPrimaryKeyName returns the same literal "id", so both must change together.
     */
    private static final String primaryKey = "id";
    public static final String tableName = "ShelfItem";
    /**
     * Column name mapped to its SQL type and default, kept in insertion order by LinkedHashMap. A
     * new column needs an entry here and also a field, a setter with a new mask number, branches
     * in cloneFrom, convertTo and convertFrom, a name in getAllQueryFields and a higher field
     * count.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<>();

    static {
        // The key value is not chosen by callers in normal use: generateId derives it from userId,
        // bookId and readType, so a user's entry for a given book and readType always feeds the
        // same inputs to the hash.
        COLUMNS.put("id", "integer primary key");
        COLUMNS.put("bookId", "varchar");
        COLUMNS.put("source", "varchar");
        // Column defaults apply only when a row is inserted without that column. Because convertTo
        // leaves out fields whose mask bit is clear, a field that was never set is stored with the
        // default given here, not with the Java initial value.
        COLUMNS.put("topTime", "integer default 0");
        COLUMNS.put("isUpdate", "integer");
        COLUMNS.put("lastUpdateChapterName", "varchar default ''");
        COLUMNS.put("lastReadTime", "integer");
        COLUMNS.put("lastAddTime", "integer");
        COLUMNS.put("lastOptTime", "integer");
        COLUMNS.put("defaultBgColor", "varchar default ''");
        COLUMNS.put("luid", "integer");
        COLUMNS.put("guid", "varchar");
        COLUMNS.put("fp", "varchar");
        COLUMNS.put("syncStatus", "integer default 0");
        COLUMNS.put("optStatus", "integer default 0");
        COLUMNS.put("syncResponseOpt", "integer default -1");
        COLUMNS.put("bookType", "integer default 0");
        COLUMNS.put("type", "integer default 0");
        COLUMNS.put("title", "varchar default ''");
        COLUMNS.put("coverUrl", "varchar default ''");
        COLUMNS.put("author", "varchar default ''");
        COLUMNS.put("payMode", "integer");
        COLUMNS.put("downloadProgress", "integer");
        COLUMNS.put("downloadStatus", "integer");
        COLUMNS.put("readProgress", "varchar");
        COLUMNS.put("lastReadChapterName", "varchar default ''");
        COLUMNS.put("lastReadChapterId", "varchar default ''");
        COLUMNS.put("lastReadChapterProgress", "integer");
        COLUMNS.put("groupId", "integer");
        COLUMNS.put("updateCount", "integer default 0");
        COLUMNS.put("monthlyBookType", "varchar");
        COLUMNS.put("advBookType", "varchar");
        COLUMNS.put("bookFrom", "varchar");
        COLUMNS.put("sourceBookId", "varchar");
        COLUMNS.put("sourceType", "integer default 0");
        COLUMNS.put("state", "integer default 1");
        COLUMNS.put("bindSource", "varchar");
        COLUMNS.put("copyrightBook", "varchar");
        COLUMNS.put("autoSwitchSource", "integer");
        COLUMNS.put("lastShowSourceTipTime", "integer");
        COLUMNS.put("userId", "varchar default ''");
        COLUMNS.put("shelfPosition", "integer");
        COLUMNS.put("readType", "integer default 0");
        COLUMNS.put("chapterMax", "integer default 0");
        COLUMNS.put("wordIndex", "integer default 0");
        COLUMNS.put("chapterIndex", "integer default 0");
        COLUMNS.put("lastChapterId", "varchar default ''");
        COLUMNS.put("realtimeCatalogCount", "integer default 0");
        COLUMNS.put("catalogUrl", "varchar default ''");
        COLUMNS.put("lastSqChapterId", "varchar default ''");
    }

    /**
     * Initial values here exist only in memory until a setter or convertFrom raises the field's
     * mask bit. Strings such as author, coverUrl and title start as empty text, so display code
     * that reads them before a load gets "" instead of null.
     */
    private String advBookType;
    private String author = "";
    private boolean autoSwitchSource;
    private String bindSource;
    private String bookFrom;
    private String bookId;
    private int bookType = 0;
    private String catalogUrl;
    private int chapterIndex;
    private int chapterMax;
    private String copyrightBook;
    private String coverUrl = "";
    private String defaultBgColor = "";
    private int downloadProgress;
    private int downloadStatus;
    private String fp;
    private int groupId;
    private String guid;
    private int id;
    /**
     * isDetecting and isSelected are in-memory UI flags. They have no mask number, and cloneFrom
     * and convertTo never copy or write them, so they never reach the database.
     */
    private boolean isDetecting;
    private boolean isSelected;
    private boolean isUpdate;
    private long lastAddTime;
    private String lastChapterId;
    private long lastOptTime;
    private String lastReadChapterId = "";
    private String lastReadChapterName = "";
    private int lastReadChapterProgress;
    private long lastReadTime;
    private long lastShowSourceTipTime;
    private String lastSqChapterId;
    private String lastUpdateChapterName = "";
    private long luid;
    private String monthlyBookType;
    private int optStatus = 0;
    private int payMode;
    /**
     * Kept as text with a percent sign, such as "0%" or "100%". isNoReadProgress and isReadEnd
     * compare it as a string, and isShortStoryReadEnd strips the sign and parses the number.
     */
    private String readProgress;
    private int readType;
    private int realtimeCatalogCount;
    private long shelfPosition;
    private String source;
    private String sourceBookId;
    private int sourceType;
    /**
     * The Java default is 2 but the column default is 1. A new object saved through convertTo
     * without a call to setState therefore reads back from the table with state 1, and
     * buildDisplayProgress treats 1 and other values differently.
     */
    private int state = 2;
    /**
     * Starts at -1 both here and in the column default, so the in-memory value and a freshly
     * inserted row agree when the field is never set.
     */
    private int syncResponseOpt = -1;
    private int syncStatus = 0;
    private String title = "";
    private long topTime = 0;
    private int type = 0;
    private int updateCount = 0;
    private String userId;
    private int wordIndex;
    /**
     * Nested entries held in memory only. The field has no column and no mask, and cloneFrom does
     * not copy it.
     */
    public List<ShelfItem> childItems = new ArrayList<>();

    /**
     * Adds a secondary index on userId. "if not exists" lets this run on every open without
     * failing once the index is present.
     */
    public static void createIndex(SQLiteDatabase db) {
        db.execSQL("create index if not exists ShelfItem_ShelfUserIdIndex on ShelfItem(userId)");
    }

    /**
     * Hands the ordered COLUMNS map to Domain.createTable, so the table's columns and defaults
     * follow that map.
     */
    public static void createTable(SQLiteDatabase db) {
        Domain.createTable(db, tableName, COLUMNS);
    }

    /**
     * Passes the clause and arguments straight to SQLiteDatabase.delete, where a null whereClause
     * removes every row. Nothing here touches DomainCache, so cached ShelfItem objects for the
     * deleted rows are not invalidated by this call.
     */
    public static void delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        db.delete(tableName, whereClause, whereArgs);
    }

    public static void dropTable(SQLiteDatabase db) {
        Domain.dropTable(db, tableName);
    }

    /**
     * Static form of the instance generateId, for computing a row key without building an object.
     * A null userId is hashed as "", so null and "" give the same id for the same bookId and
     * readType.
     */
    public static int generateId(String userId, String bookId, int readType) {
        String uid = userId == null ? "" : userId;
        return Domain.hashId(uid, bookId, readType);
    }

    /**
     * The names here are in a different order from COLUMNS, with userId second. This does no harm
     * because convertFrom matches columns by the hash of their names, not by position.
     */
    public static String getAllQueryFields() {
        return Domain.generatePrefixedFields(tableName, new String[]{"id", "userId", "bookId", "source", "topTime", "isUpdate", "lastUpdateChapterName", "lastReadTime", "lastAddTime", "lastOptTime", "defaultBgColor", "luid", "guid", "fp", "syncStatus", "optStatus", "syncResponseOpt", "bookType", "type", "title", "coverUrl", "author", "payMode", "downloadProgress", "downloadStatus", "readProgress", "lastReadChapterName", "lastReadChapterId", "lastReadChapterProgress", "groupId", "updateCount", "monthlyBookType", "advBookType", "bookFrom", "sourceBookId", "sourceType", "state", "bindSource", "copyrightBook", "autoSwitchSource", "lastShowSourceTipTime", "shelfPosition", "readType", "chapterMax", "wordIndex", "chapterIndex", "lastChapterId", "realtimeCatalogCount", "catalogUrl", "lastSqChapterId"});
    }

    /**
     * Returns the literal 50 rather than fieldCount, so both must be kept equal to the number of
     * mask bits.
     */
    public static int getFieldCount() {
        return 50;
    }

    public static String getQueryFields(String... columns) {
        return Domain.generatePrefixedFields(tableName, columns);
    }

    /**
     * Splits on ":" and needs at least five parts, then returns the second. For "a:b:c:d:e" it
     * returns "b", and for "a:b:c:d" it returns null. String.split drops trailing empty parts, so
     * "a:b:::" yields only two parts and also returns null. An empty or null key returns null
     * before splitting.
     */
    public static String getWebNovelId(String userBookKey) {
        String[] split;
        if (!TextUtils.isEmpty(userBookKey) && (split = userBookKey.split(":")) != null && split.length >= 5) {
            return split[1];
        }
        return null;
    }

    /**
     * A short story counts as finished when its numeric progress is above 97. For example, "98.5%"
     * parses to 98.5 and returns true, while "97%" gives 97 and returns false. Other types always
     * return false.
     */
    private boolean isShortStoryReadEnd() {
        if (isShortStory() && !TextUtils.isEmpty(this.readProgress)) {
            String proStr = this.readProgress.replace("%", "");
            float progress = 0.0f;
            // Text that fails to parse, such as "abc", leaves progress at 0, so a malformed value
            // reads as not finished instead of throwing.
            try {
                progress = Float.parseFloat(proStr);
            } catch (Exception e) {
            }
            if (progress > 97.0f) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Runs after the column upgrade. For any database older than version 11 it drops
     * ShelfItem_ShelfItemIndex. That index name differs from the one createIndex builds, so the
     * userId index is left in place.
     */
    public static void migrateData(SQLiteDatabase db, int oldVersion, int newVersion, LinkedHashMap<String, String> upgradedColumns) {
        if (oldVersion < 11) {
            db.execSQL("drop index if exists ShelfItem_ShelfItemIndex");
        }
    }

    private void updateRelation(SQLiteDatabase db) {
    }

    /**
     * Columns are added or adjusted first, and the data migration then runs against the upgraded
     * schema. The map returned by Domain.upgradeTable is passed on to migrateData and returned to
     * the caller.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        LinkedHashMap<String, String> upgradedColumns = Domain.upgradeTable(db, tableName, COLUMNS);
        migrateData(db, oldVersion, newVersion, upgradedColumns);
        return upgradedColumns;
    }

    /**
     * Only bookId is required. userId may be unset, because generateId hashes null as "", and
     * readType falls back to its initial 0.
     */
    private void validPrimaryKeyOrThrow() {
        if (!hasMask(2)) {
            throw new RuntimeException("bookId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Chooses a one-line status for the shelf from the book's type and reading position. The
     * branches are tested in a fixed order: web novel, then podcast, then comic video, then books
     * without a catalog count, then books with one. An earlier match wins even when a later test
     * would also pass.
     */
    public String buildDisplayProgress() {
        boolean isAudioBook = false;
        // Web novels are handled first, so readType and catalog counts never affect their label.
        // isWebComics entries also take this branch.
        if (isWebNovel()) {
            // For a web novel, a non-empty author field is shown as the label in place of any
            // progress.
            if (!TextUtils.isEmpty(getAuthor())) {
                return getAuthor();
            }
            String url = "";
            try {
                String lastName = getLastReadChapterName();
                if (!StringUtils2.isEmpty(lastName)) {
                    // Rewrites any % not followed by two hex digits as %25, and every + as %2B,
                    // before decoding. This keeps stray percent signs from making URLDecoder throw
                    // and keeps literal plus signs from becoming spaces. For example, "50%+a"
                    // becomes "50%25%2Ba" and decodes back to "50%+a".
                    url = URLDecoder.decode(lastName.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B"), "UTF-8");
                }
            } catch (Exception e) {
            }
            // If decoding throws, url keeps its empty value, and a null or empty chapter name also
            // gives "". The web novel branch therefore never returns null.
            return url;
        }
        // Same test as isAudioBook(): readType 1 switches every label below to the listening
        // wording.
        if (getReadType() == 1) {
            isAudioBook = true;
        }
        // Podcasts show only the author, or an empty label when there is none. Progress is never
        // shown for them.
        if (isPodcast()) {
            return !TextUtils.isEmpty(getAuthor()) ? getAuthor() : "";
        }
        // Comic videos show the last chapter name they were watched to, or the not-watched label
        // when no name is stored.
        if (isComicVideo()) {
            String chapterName = getLastReadChapterName();
            if (TextUtils.isEmpty(chapterName)) {
                return "未观看";
            }
            return chapterName;
        }
        String progressText = "";
        // With no catalog count, the label is based on the readProgress text. With a positive
        // count, it is based on chapterIndex and wordIndex.
        int catCount = getRealtimeCatalogCount();
        if (catCount <= 0) {
            // Empty or "0%" progress gives the never-read label, or never-listened for audio.
            if (isNoReadProgress()) {
                if (isAudioBook) {
                    return "未听过";
                }
                return "未读过";
            } else if (isReadEnd() || isShortStoryReadEnd()) {
                // With state 1 and not a short story, the label says the reader has reached the
                // newest chapter. Any other state, or any short story, gets the plain finished
                // label.
                if (getState() == 1 && !isShortStory()) {
                    if (isAudioBook) {
                        return "已听到最新章";
                    }
                    return "已读到最新章";
                } else if (isAudioBook) {
                    return "已听完";
                } else {
                    return "已读完";
                }
            } else {
                if (isAudioBook) {
                    progressText = "已听";
                } else {
                    progressText = "已读";
                }
                // Otherwise the read or listened prefix is joined with the stored text, so "45%"
                // becomes "已读45%". A null readProgress cannot reach this line because
                // isNoReadProgress catches it first.
                return progressText + getReadProgress();
            }
        } else {
            int chapterIndex = getChapterIndex();
            // A local book is counted as unstarted by its readProgress text. Any other book is
            // counted as unstarted when chapterIndex is at most 0 and wordIndex is exactly 0. A
            // non-local book at chapter 0 with some words read therefore counts as started.
            if ((isLocalBook() && isNoReadProgress()) || (!isLocalBook() && chapterIndex <= 0 && getWordIndex() == 0)) {
                if (isAudioBook) {
                    return "未听过";
                }
                return "未读过";
            }
            // chapterIndex is taken as zero-based, so the current chapter counts as read. With 100
            // chapters and chapterIndex 9, the count is 100 - 10 = 90. Himalaya voice books
            // subtract the index alone, which gives 91 for the same numbers.
            int unreadChaCount = catCount - (!isHimalayaVoiceBook() ? chapterIndex + 1 : chapterIndex);
            // A positive count produces text such as "90章未读". Zero or a negative count, from an
            // index at or past the catalog end, falls through to the finished labels.
            if (unreadChaCount > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(unreadChaCount);
                sb.append("章");
                if (isAudioBook) {
                    progressText = "未听";
                } else {
                    progressText = "未读";
                }
                sb.append(progressText);
                return sb.toString();
            } else if (getState() != 1 || isShortStory()) {
                if (isAudioBook) {
                    return "已听完";
                }
                return "已读完";
            } else if (isAudioBook) {
                return "已听到最新章";
            } else {
                return "已读到最新章";
            }
        }
    }

    /**
     * Copies only the fields whose mask bit is raised on the source, and does so through the
     * setters so this object's bits are raised too. id is copied first, but setBookId and
     * setSource clear the id bit again. When the source carries bookId or source, the copied id is
     * dropped and recomputed on the next getId.
     */
    @Override
    public <T extends Domain> void cloneFrom(T domain) {
        // Any other Domain subtype reaches the throw line. A null argument also reaches it, and
        // domain.getClass() then throws NullPointerException instead of the RuntimeException.
        if (domain instanceof ShelfItem) {
            ShelfItem another = (ShelfItem) domain;
            if (another.hasMask(1)) {
                setId(another.getId());
            }
            if (another.hasMask(2)) {
                setBookId(another.getBookId());
            }
            if (another.hasMask(3)) {
                setSource(another.getSource());
            }
            if (another.hasMask(4)) {
                setTopTime(another.getTopTime());
            }
            if (another.hasMask(5)) {
                setIsUpdate(another.getIsUpdate());
            }
            if (another.hasMask(6)) {
                setLastUpdateChapterName(another.getLastUpdateChapterName());
            }
            if (another.hasMask(7)) {
                setLastReadTime(another.getLastReadTime());
            }
            if (another.hasMask(8)) {
                setLastAddTime(another.getLastAddTime());
            }
            if (another.hasMask(9)) {
                setLastOptTime(another.getLastOptTime());
            }
            if (another.hasMask(10)) {
                setDefaultBgColor(another.getDefaultBgColor());
            }
            if (another.hasMask(11)) {
                setLuid(another.getLuid());
            }
            if (another.hasMask(12)) {
                setGuid(another.getGuid());
            }
            if (another.hasMask(13)) {
                setFp(another.getFp());
            }
            if (another.hasMask(14)) {
                setSyncStatus(another.getSyncStatus());
            }
            if (another.hasMask(15)) {
                setOptStatus(another.getOptStatus());
            }
            if (another.hasMask(16)) {
                setSyncResponseOpt(another.getSyncResponseOpt());
            }
            if (another.hasMask(17)) {
                setBookType(another.getBookType());
            }
            if (another.hasMask(18)) {
                setType(another.getType());
            }
            if (another.hasMask(19)) {
                setTitle(another.getTitle());
            }
            if (another.hasMask(20)) {
                setCoverUrl(another.getCoverUrl());
            }
            if (another.hasMask(21)) {
                setAuthor(another.getAuthor());
            }
            if (another.hasMask(22)) {
                setPayMode(another.getPayMode());
            }
            if (another.hasMask(23)) {
                setDownloadProgress(another.getDownloadProgress());
            }
            if (another.hasMask(24)) {
                setDownloadStatus(another.getDownloadStatus());
            }
            if (another.hasMask(25)) {
                setReadProgress(another.getReadProgress());
            }
            if (another.hasMask(26)) {
                setLastReadChapterName(another.getLastReadChapterName());
            }
            if (another.hasMask(27)) {
                setLastReadChapterId(another.getLastReadChapterId());
            }
            if (another.hasMask(28)) {
                setLastReadChapterProgress(another.getLastReadChapterProgress());
            }
            if (another.hasMask(29)) {
                setGroupId(another.getGroupId());
            }
            if (another.hasMask(30)) {
                setUpdateCount(another.getUpdateCount());
            }
            if (another.hasMask(31)) {
                setMonthlyBookType(another.getMonthlyBookType());
            }
            if (another.hasMask(32)) {
                setAdvBookType(another.getAdvBookType());
            }
            if (another.hasMask(33)) {
                setBookFrom(another.getBookFrom());
            }
            if (another.hasMask(34)) {
                setSourceBookId(another.getSourceBookId());
            }
            if (another.hasMask(35)) {
                setSourceType(another.getSourceType());
            }
            if (another.hasMask(36)) {
                setState(another.getState());
            }
            if (another.hasMask(37)) {
                setBindSource(another.getBindSource());
            }
            if (another.hasMask(38)) {
                setCopyrightBook(another.getCopyrightBook());
            }
            if (another.hasMask(39)) {
                setAutoSwitchSource(another.isAutoSwitchSource());
            }
            if (another.hasMask(40)) {
                setLastShowSourceTipTime(another.getLastShowSourceTipTime());
            }
            if (another.hasMask(41)) {
                setUserId(another.getUserId());
            }
            if (another.hasMask(42)) {
                setShelfPosition(another.getShelfPosition());
            }
            if (another.hasMask(43)) {
                setReadType(another.getReadType());
            }
            if (another.hasMask(44)) {
                setChapterMax(another.getChapterMax());
            }
            if (another.hasMask(45)) {
                setWordIndex(another.getWordIndex());
            }
            if (another.hasMask(46)) {
                setChapterIndex(another.getChapterIndex());
            }
            if (another.hasMask(47)) {
                setLastChapterId(another.getLastChapterId());
            }
            if (another.hasMask(48)) {
                setRealtimeCatalogCount(another.getRealtimeCatalogCount());
            }
            if (another.hasMask(49)) {
                setCatalogUrl(another.getCatalogUrl());
            }
            if (another.hasMask(50)) {
                setLastSqChapterId(another.getLastSqChapterId());
                return;
            }
            return;
        }
        throw new RuntimeException("cloneFrom different type " + domain.getClass());
    }

    /**
     * Delegates to the two-argument form with convertRelation set to true.
     */
    @Override
    public void convertFrom(Cursor cursor) {
        convertFrom(cursor, true);
    }

    /**
     * Builds values from masked fields only. A row written with them touches just the columns this
     * object has set, and the table defaults fill the rest on insert.
     */
    @Override
    public ContentValues convertTo() {
        ContentValues contentValues = new ContentValues();
        if (hasMask(1)) {
            contentValues.put("id", Integer.valueOf(this.id));
        }
        if (hasMask(2)) {
            contentValues.put("bookId", this.bookId);
        }
        if (hasMask(3)) {
            contentValues.put("source", this.source);
        }
        if (hasMask(4)) {
            contentValues.put("topTime", Long.valueOf(this.topTime));
        }
        if (hasMask(5)) {
            // The two boolean fields are written as Boolean, which SQLite stores as 1 or 0.
            // convertFrom reads them back by comparing getInt with 1.
            contentValues.put("isUpdate", Boolean.valueOf(this.isUpdate));
        }
        if (hasMask(6)) {
            contentValues.put("lastUpdateChapterName", this.lastUpdateChapterName);
        }
        if (hasMask(7)) {
            contentValues.put("lastReadTime", Long.valueOf(this.lastReadTime));
        }
        if (hasMask(8)) {
            contentValues.put("lastAddTime", Long.valueOf(this.lastAddTime));
        }
        if (hasMask(9)) {
            contentValues.put("lastOptTime", Long.valueOf(this.lastOptTime));
        }
        if (hasMask(10)) {
            contentValues.put("defaultBgColor", this.defaultBgColor);
        }
        if (hasMask(11)) {
            contentValues.put("luid", Long.valueOf(this.luid));
        }
        if (hasMask(12)) {
            contentValues.put("guid", this.guid);
        }
        if (hasMask(13)) {
            contentValues.put("fp", this.fp);
        }
        if (hasMask(14)) {
            contentValues.put("syncStatus", Integer.valueOf(this.syncStatus));
        }
        if (hasMask(15)) {
            contentValues.put("optStatus", Integer.valueOf(this.optStatus));
        }
        if (hasMask(16)) {
            contentValues.put("syncResponseOpt", Integer.valueOf(this.syncResponseOpt));
        }
        if (hasMask(17)) {
            contentValues.put("bookType", Integer.valueOf(this.bookType));
        }
        if (hasMask(18)) {
            contentValues.put("type", Integer.valueOf(this.type));
        }
        if (hasMask(19)) {
            contentValues.put("title", this.title);
        }
        if (hasMask(20)) {
            contentValues.put("coverUrl", this.coverUrl);
        }
        if (hasMask(21)) {
            contentValues.put("author", this.author);
        }
        if (hasMask(22)) {
            contentValues.put("payMode", Integer.valueOf(this.payMode));
        }
        if (hasMask(23)) {
            contentValues.put("downloadProgress", Integer.valueOf(this.downloadProgress));
        }
        if (hasMask(24)) {
            contentValues.put("downloadStatus", Integer.valueOf(this.downloadStatus));
        }
        if (hasMask(25)) {
            contentValues.put("readProgress", this.readProgress);
        }
        if (hasMask(26)) {
            contentValues.put("lastReadChapterName", this.lastReadChapterName);
        }
        if (hasMask(27)) {
            contentValues.put("lastReadChapterId", this.lastReadChapterId);
        }
        if (hasMask(28)) {
            contentValues.put("lastReadChapterProgress", Integer.valueOf(this.lastReadChapterProgress));
        }
        if (hasMask(29)) {
            contentValues.put("groupId", Integer.valueOf(this.groupId));
        }
        if (hasMask(30)) {
            contentValues.put("updateCount", Integer.valueOf(this.updateCount));
        }
        if (hasMask(31)) {
            contentValues.put("monthlyBookType", this.monthlyBookType);
        }
        if (hasMask(32)) {
            contentValues.put("advBookType", this.advBookType);
        }
        if (hasMask(33)) {
            contentValues.put("bookFrom", this.bookFrom);
        }
        if (hasMask(34)) {
            contentValues.put("sourceBookId", this.sourceBookId);
        }
        if (hasMask(35)) {
            contentValues.put("sourceType", Integer.valueOf(this.sourceType));
        }
        if (hasMask(36)) {
            contentValues.put("state", Integer.valueOf(this.state));
        }
        if (hasMask(37)) {
            contentValues.put("bindSource", this.bindSource);
        }
        if (hasMask(38)) {
            contentValues.put("copyrightBook", this.copyrightBook);
        }
        if (hasMask(39)) {
            contentValues.put("autoSwitchSource", Boolean.valueOf(this.autoSwitchSource));
        }
        if (hasMask(40)) {
            contentValues.put("lastShowSourceTipTime", Long.valueOf(this.lastShowSourceTipTime));
        }
        if (hasMask(41)) {
            contentValues.put("userId", this.userId);
        }
        if (hasMask(42)) {
            contentValues.put("shelfPosition", Long.valueOf(this.shelfPosition));
        }
        if (hasMask(43)) {
            contentValues.put("readType", Integer.valueOf(this.readType));
        }
        if (hasMask(44)) {
            contentValues.put("chapterMax", Integer.valueOf(this.chapterMax));
        }
        if (hasMask(45)) {
            contentValues.put("wordIndex", Integer.valueOf(this.wordIndex));
        }
        if (hasMask(46)) {
            contentValues.put("chapterIndex", Integer.valueOf(this.chapterIndex));
        }
        if (hasMask(47)) {
            contentValues.put("lastChapterId", this.lastChapterId);
        }
        if (hasMask(48)) {
            contentValues.put("realtimeCatalogCount", Integer.valueOf(this.realtimeCatalogCount));
        }
        if (hasMask(49)) {
            contentValues.put("catalogUrl", this.catalogUrl);
        }
        if (hasMask(50)) {
            contentValues.put("lastSqChapterId", this.lastSqChapterId);
        }
        return contentValues;
    }

    /**
     * If id was set explicitly, it must equal the hash of userId, bookId and readType, or a
     * RuntimeException is thrown. For example, an id of 5 when generateId gives 12345 fails.
     * Without an explicit id, the generated value is set, and a missing bookId throws first.
     */
    @Override
    protected void generatePrimaryKeyOrThrow() {
        validPrimaryKeyOrThrow();
        int genPkValue = generateId();
        int oldPkValue = getId();
        if (hasMask(1) && genPkValue != oldPkValue) {
            throw new RuntimeException(String.format("id=%d is not match to generateId(bookId, userId)=%d", Integer.valueOf(oldPkValue), Integer.valueOf(genPkValue)));
        }
        setId(genPkValue);
    }

    public String getAdvBookType() {
        return this.advBookType;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getBindSource() {
        return this.bindSource;
    }

    public String getBookFrom() {
        return this.bookFrom;
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getBookType() {
        return this.bookType;
    }

    public String getCatalogUrl() {
        return this.catalogUrl;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public int getChapterMax() {
        return this.chapterMax;
    }

    public String getCopyrightBook() {
        return this.copyrightBook;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDefaultBgColor() {
        return this.defaultBgColor;
    }

    /**
     * Looked up in the ConnectCheckResults singleton by bookId on every call. The result is not
     * stored in this object and can change between calls.
     */
    public DetectResult getDetectResult() {
        return ConnectCheckResults.getInstance().getDetectResult(getBookId());
    }

    public int getDownloadProgress() {
        return this.downloadProgress;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public String getFp() {
        return this.fp;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getGuid() {
        return this.guid;
    }

    /**
     * Generates and stores the key on first use when no id bit is set, so this getter can throw
     * when bookId was never set. getPrimaryKeyValue, update and the cache paths in convertFrom all
     * call it and inherit that behaviour.
     */
    public int getId() {
        if (!hasMask(1)) {
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return this.id;
    }

    public boolean getIsUpdate() {
        return this.isUpdate;
    }

    public long getLastAddTime() {
        return this.lastAddTime;
    }

    public String getLastChapterId() {
        return this.lastChapterId;
    }

    public long getLastOptTime() {
        return this.lastOptTime;
    }

    public String getLastReadChapterId() {
        return this.lastReadChapterId;
    }

    public String getLastReadChapterName() {
        return this.lastReadChapterName;
    }

    public int getLastReadChapterProgress() {
        return this.lastReadChapterProgress;
    }

    public long getLastReadTime() {
        return this.lastReadTime;
    }

    public long getLastShowSourceTipTime() {
        return this.lastShowSourceTipTime;
    }

    public String getLastSqChapterId() {
        return this.lastSqChapterId;
    }

    public String getLastUpdateChapterName() {
        return this.lastUpdateChapterName;
    }

    public long getLuid() {
        return this.luid;
    }

    public String getMonthlyBookType() {
        return this.monthlyBookType;
    }

    public int getOptStatus() {
        return this.optStatus;
    }

    public int getPayMode() {
        return this.payMode;
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public int getPrimaryKeyValue() {
        return getId();
    }

    public String getReadProgress() {
        return this.readProgress;
    }

    public int getReadType() {
        return this.readType;
    }

    public int getRealtimeCatalogCount() {
        return this.realtimeCatalogCount;
    }

    public long getShelfPosition() {
        return this.shelfPosition;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceBookId() {
        return this.sourceBookId;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public int getState() {
        return this.state;
    }

    public int getSyncResponseOpt() {
        return this.syncResponseOpt;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    public String getTitle() {
        return this.title;
    }

    public long getTopTime() {
        return this.topTime;
    }

    public int getType() {
        return this.type;
    }

    public int getUpdateCount() {
        return this.updateCount;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getWordIndex() {
        return this.wordIndex;
    }

    public boolean hasBookSource() {
        return !TextUtils.isEmpty(getCopyrightBook());
    }

    public boolean isAudioBook() {
        return this.readType == 1;
    }

    public boolean isAutoSwitchSource() {
        return this.autoSwitchSource;
    }

    /**
     * The type tests that also check bookType need both values to match. For example, type 66 with
     * bookType 0 is not a cloud-drive book.
     */
    public boolean isCloudDriveBook() {
        return this.type == 66 && this.bookType == 1;
    }

    public boolean isComicVideo() {
        return this.type == 115;
    }

    /**
     * Either condition is enough: bookType 2 with any type, or type 49 with any bookType.
     */
    public boolean isComics() {
        return this.bookType == 2 || this.type == 49;
    }

    public boolean isDetecting() {
        return this.isDetecting;
    }

    public boolean isHimalayaVoiceBook() {
        return this.type == 81 && this.bookType == 1;
    }

    /**
     * TextUtils.equals accepts a null source, so a null source just fails that third test.
     */
    public boolean isLocalBook() {
        return this.type == 3 || this.type == 6 || TextUtils.equals(this.source, "local");
    }

    public boolean isLocalCloudDriveBook() {
        return isLocalBook() && this.sourceType == 3;
    }

    /**
     * Only empty text or exactly "0%" counts as unread. "0.0%" counts as some progress.
     */
    public boolean isNoReadProgress() {
        return TextUtils.isEmpty(this.readProgress) || this.readProgress.equals("0%");
    }

    public boolean isPodcast() {
        return this.type == 98 && this.bookType == 1;
    }

    /**
     * Exact text matches only, so "99.9%" is not finished here. Short stories get a numeric
     * threshold through isShortStoryReadEnd.
     */
    public boolean isReadEnd() {
        return !TextUtils.isEmpty(this.readProgress) && (this.readProgress.equals("100%") || this.readProgress.equals("100.0%"));
    }

    public boolean isRecommendBook() {
        // A NorveZa novel counts as a recommendation only when sourceType is nonzero and it has no
        // read progress.
        return isNorveZaNovel() && this.sourceType != 0 && isNoReadProgress();
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public boolean isShortStory() {
        return this.type == 97;
    }

    public boolean isNorveZaNovel() {
        return this.type == 4 || this.type == 23 || this.type == 39 || this.type == 7;
    }

    /**
     * A subset of isWebNovel, so buildDisplayProgress shows web comics with the web novel label.
     */
    public boolean isWebComics() {
        return this.type == 2 && this.bookType == 1 && this.readType == 2;
    }

    public boolean isWebNovel() {
        return this.type == 2 && this.bookType == 1;
    }

    /**
     * Requires a web novel whose detect result for its bookId is DISCONNECTED. A missing result or
     * any other value gives false.
     */
    public boolean isWebNovelUrlInvalid() {
        return isWebNovel() && getDetectResult() == DetectResult.DISCONNECTED;
    }

    @Override
    protected void onDelete(SQLiteDatabase db) {
    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onUpdate(SQLiteDatabase db) {
        updateRelation(db);
    }

    public void setAdvBookType(String advBookType) {
        setMask(32);
        this.advBookType = advBookType;
    }

    public void setAuthor(String author) {
        setMask(21);
        this.author = author;
    }

    public void setAutoSwitchSource(boolean autoSwitchSource) {
        setMask(39);
        this.autoSwitchSource = autoSwitchSource;
    }

    public void setBindSource(String bindSource) {
        setMask(37);
        this.bindSource = bindSource;
    }

    public void setBookFrom(String bookFrom) {
        setMask(33);
        this.bookFrom = bookFrom;
    }

    /**
     * Clears the id bit because bookId is an input to generateId, so the next getId recomputes the
     * key.
     */
    public void setBookId(String bookId) {
        setMask(2);
        clearMask(1);
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        setMask(17);
        this.bookType = bookType;
    }

    public void setCatalogUrl(String catalogUrl) {
        setMask(49);
        this.catalogUrl = catalogUrl;
    }

    public void setChapterIndex(int chapterIndex) {
        setMask(46);
        this.chapterIndex = chapterIndex;
    }

    public void setChapterMax(int chapterMax) {
        setMask(44);
        this.chapterMax = chapterMax;
    }

    public void setCopyrightBook(String copyrightBook) {
        setMask(38);
        this.copyrightBook = copyrightBook;
    }

    public void setCoverUrl(String coverUrl) {
        setMask(20);
        this.coverUrl = coverUrl;
    }

    public void setDefaultBgColor(String defaultBgColor) {
        setMask(10);
        this.defaultBgColor = defaultBgColor;
    }

    /**
     * No mask bit is raised, so this flag stays in memory only.
     */
    public void setDetecting(boolean detecting) {
        this.isDetecting = detecting;
    }

    public void setDownloadProgress(int downloadProgress) {
        setMask(23);
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadStatus(int downloadStatus) {
        setMask(24);
        this.downloadStatus = downloadStatus;
    }

    public void setFp(String fp) {
        setMask(13);
        this.fp = fp;
    }

    public void setGroupId(int groupId) {
        setMask(29);
        this.groupId = groupId;
    }

    public void setGuid(String guid) {
        setMask(12);
        this.guid = guid;
    }

    public void setId(int id) {
        setMask(1);
        this.id = id;
    }

    public void setIsUpdate(boolean isUpdate) {
        setMask(5);
        this.isUpdate = isUpdate;
    }

    public void setLastAddTime(long lastAddTime) {
        setMask(8);
        this.lastAddTime = lastAddTime;
    }

    public void setLastChapterId(String lastChapterId) {
        setMask(47);
        this.lastChapterId = lastChapterId;
    }

    public void setLastOptTime(long lastOptTime) {
        setMask(9);
        this.lastOptTime = lastOptTime;
    }

    public void setLastReadChapterId(String lastReadChapterId) {
        setMask(27);
        this.lastReadChapterId = lastReadChapterId;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        setMask(26);
        this.lastReadChapterName = lastReadChapterName;
    }

    public void setLastReadChapterProgress(int lastReadChapterProgress) {
        setMask(28);
        this.lastReadChapterProgress = lastReadChapterProgress;
    }

    public void setLastReadTime(long lastReadTime) {
        setMask(7);
        this.lastReadTime = lastReadTime;
    }

    public void setLastShowSourceTipTime(long lastShowSourceTipTime) {
        setMask(40);
        this.lastShowSourceTipTime = lastShowSourceTipTime;
    }

    public void setLastSqChapterId(String lastSqChapterId) {
        setMask(50);
        this.lastSqChapterId = lastSqChapterId;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        setMask(6);
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    public void setLuid(long luid) {
        setMask(11);
        this.luid = luid;
    }

    public void setMonthlyBookType(String monthlyBookType) {
        setMask(31);
        this.monthlyBookType = monthlyBookType;
    }

    public void setOptStatus(int optStatus) {
        setMask(15);
        this.optStatus = optStatus;
    }

    public void setPayMode(int payMode) {
        setMask(22);
        this.payMode = payMode;
    }

    public void setReadProgress(String readProgress) {
        setMask(25);
        this.readProgress = readProgress;
    }

    /**
     * readType is a hash input but this setter leaves the id bit alone. If id is already set,
     * changing readType keeps the old id, and generatePrimaryKeyOrThrow then throws because the
     * ids no longer match.
     */
    public void setReadType(int readType) {
        setMask(43);
        this.readType = readType;
    }

    public void setRealtimeCatalogCount(int realtimeCatalogCount) {
        setMask(48);
        this.realtimeCatalogCount = realtimeCatalogCount;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setShelfPosition(long shelfPosition) {
        setMask(42);
        this.shelfPosition = shelfPosition;
    }

    /**
     * Clears the id bit even though source is not a hash input. The recomputed id equals the old
     * one unless bookId, userId or readType also changed.
     */
    public void setSource(String source) {
        setMask(3);
        clearMask(1);
        this.source = source;
    }

    public void setSourceBookId(String sourceBookId) {
        setMask(34);
        this.sourceBookId = sourceBookId;
    }

    public void setSourceType(int sourceType) {
        // A value of -1 is logged as an error with a stack trace to show the caller, but it is
        // still stored and masked like any other value.
        if (sourceType == -1) {
            Log.e("ShelfItem", "setSourceType: " + this, new Exception(""));
        }
        setMask(35);
        this.sourceType = sourceType;
    }

    public void setState(int state) {
        setMask(36);
        this.state = state;
    }

    public void setSyncResponseOpt(int syncResponseOpt) {
        setMask(16);
        this.syncResponseOpt = syncResponseOpt;
    }

    public void setSyncStatus(int syncStatus) {
        setMask(14);
        this.syncStatus = syncStatus;
    }

    public void setTitle(String title) {
        setMask(19);
        this.title = title;
    }

    public void setTopTime(long topTime) {
        setMask(4);
        this.topTime = topTime;
    }

    public void setType(int type) {
        setMask(18);
        this.type = type;
    }

    public void setUpdateCount(int updateCount) {
        setMask(30);
        this.updateCount = updateCount;
    }

    /**
     * userId feeds generateId but this setter does not clear the id bit. Set userId before the
     * first getId, or generatePrimaryKeyOrThrow will reject the stale key.
     */
    public void setUserId(String userId) {
        setMask(41);
        this.userId = userId;
    }

    public void setWordIndex(int wordIndex) {
        setMask(45);
        this.wordIndex = wordIndex;
    }

    /**
     * Built by concatenation from a subset of fields and includes the unpersisted isSelected.
     * String values are inserted without escaping, and catalogUrl, lastSqChapterId are unquoted,
     * so the text is meant for logs and not for parsing as JSON.
     */
    @Override
    public String toString() {
        return "{\"id\":" + this.id + ",\"bookId\":\"" + this.bookId + '\"' + ",\"source\":\"" + this.source + '\"' + ",\"isUpdate\":" + this.isUpdate + ",\"lastOptTime\":" + this.lastOptTime + ",\"syncStatus\":" + this.syncStatus + ",\"optStatus\":" + this.optStatus + ",\"bookType\":" + this.bookType + ",\"type\":" + this.type + ",\"title\":\"" + this.title + '\"' + ",\"coverUrl\":\"" + this.coverUrl + '\"' + ",\"author\":\"" + this.author + '\"' + ",\"readProgress\":\"" + this.readProgress + '\"' + ",\"groupId\":" + this.groupId + ",\"sourceBookId\":\"" + this.sourceBookId + '\"' + ",\"autoSwitchSource\":" + this.autoSwitchSource + ",\"userId\":\"" + this.userId + '\"' + ",\"isSelected\":" + this.isSelected + ",\"shelfPosition\":" + this.shelfPosition + ",\"readType\":" + this.readType + ",\"catalogUrl\":" + this.catalogUrl + ",\"lastSqChapterId\":" + this.lastSqChapterId + ",\"sourceType\":" + this.sourceType + '}';
    }

    /**
     * Without a DomainCache for this database, this is a plain database update. With one, a cached
     * entry for this id is kept in step before the row is written.
     */
    @Override
    public long update(SQLiteDatabase db) {
        DomainCache domainCache = DomainCache.getInstance(db);
        if (domainCache == null) {
            return super.update(db);
        }
        // Only ids already in the cache are touched. getId here can generate the key, or throw if
        // bookId is missing.
        if (domainCache.getCache(ShelfItem.class).contains(getId())) {
            // An object carrying every field replaces the cached one. A partial object would leave
            // a mix of old and new values, so the cached entry is invalidated instead.
            if (getFieldCount() == cardinality()) {
                domainCache.getCache(ShelfItem.class).put(getId(), this);
            } else {
                domainCache.getCache(ShelfItem.class).invalidate(getId());
            }
        }
        // The cache change happens before this write. If the write fails, the cache already holds,
        // or has already dropped, this id.
        return super.update(db);
    }

    /**
     * Same hash inputs as the static generateId: userId with null taken as "", bookId and
     * readType.
     */
    private int generateId() {
        String str = this.userId;
        if (str == null) {
            str = "";
        }
        return Domain.hashId(str, this.bookId, this.readType);
    }

    /**
     * Returns super.clone() cast to ShelfItem. This method makes no deep copy, so reference fields
     * such as childItems are not duplicated here.
     */
    @Override
    public ShelfItem clone() throws CloneNotSupportedException {
        return (ShelfItem) super.clone();
    }

    /**
     * The cache gets the first chance to fill this object from the cursor. Otherwise each column
     * is matched by the hash of its name, its value is stored, and its mask bit is raised. Columns
     * missing from the cursor keep their current values and mask state.
     */
    @Override
    public void convertFrom(Cursor cursor, boolean convertRelation) {
        String[] columnNames = cursor.getColumnNames();
        if (columnNames != null) {
            // When the cache fills the object, the method returns at once, so the dirtyGuard
            // registration and cache insertion at the end are skipped for that path.
            if ((cursor instanceof SQLiteCursor) && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(ShelfItem.class).fillFromCursor(cursor, this, null)) {
                return;
            }
            // A column whose name hash matches none of the constants is skipped, so extra columns
            // in a query do no harm.
            for (int i = 0; i < columnNames.length; i++) {
                int hashCode = columnNames[i].hashCode();
                if (hashCode == fieldHashCodeId) {
                    this.id = cursor.getInt(i);
                    setMask(1);
                } else if (hashCode == fieldHashCodeBookId) {
                    this.bookId = cursor.getString(i);
                    setMask(2);
                } else if (hashCode == fieldHashCodeSource) {
                    this.source = cursor.getString(i);
                    setMask(3);
                } else if (hashCode == fieldHashCodeTopTime) {
                    this.topTime = cursor.getLong(i);
                    setMask(4);
                } else if (hashCode == fieldHashCodeIsUpdate) {
                    // Booleans are read back as true only for exactly 1, matching the 1 or 0 that
                    // convertTo writes.
                    this.isUpdate = cursor.getInt(i) == 1;
                    setMask(5);
                } else if (hashCode == fieldHashCodeLastUpdateChapterName) {
                    this.lastUpdateChapterName = cursor.getString(i);
                    setMask(6);
                } else if (hashCode == fieldHashCodeLastReadTime) {
                    this.lastReadTime = cursor.getLong(i);
                    setMask(7);
                } else if (hashCode == fieldHashCodeLastAddTime) {
                    this.lastAddTime = cursor.getLong(i);
                    setMask(8);
                } else if (hashCode == fieldHashCodeLastOptTime) {
                    this.lastOptTime = cursor.getLong(i);
                    setMask(9);
                } else if (hashCode == fieldHashCodeDefaultBgColor) {
                    this.defaultBgColor = cursor.getString(i);
                    setMask(10);
                } else if (hashCode == fieldHashCodeLuid) {
                    this.luid = cursor.getLong(i);
                    setMask(11);
                } else if (hashCode == fieldHashCodeGuid) {
                    this.guid = cursor.getString(i);
                    setMask(12);
                } else if (hashCode == fieldHashCodeFp) {
                    this.fp = cursor.getString(i);
                    setMask(13);
                } else if (hashCode == fieldHashCodeSyncStatus) {
                    this.syncStatus = cursor.getInt(i);
                    setMask(14);
                } else if (hashCode == fieldHashCodeOptStatus) {
                    this.optStatus = cursor.getInt(i);
                    setMask(15);
                } else if (hashCode == fieldHashCodeSyncResponseOpt) {
                    this.syncResponseOpt = cursor.getInt(i);
                    setMask(16);
                } else if (hashCode == fieldHashCodeBookType) {
                    this.bookType = cursor.getInt(i);
                    setMask(17);
                } else if (hashCode == fieldHashCodeType) {
                    this.type = cursor.getInt(i);
                    setMask(18);
                } else if (hashCode == fieldHashCodeTitle) {
                    this.title = cursor.getString(i);
                    setMask(19);
                } else if (hashCode == fieldHashCodeCoverUrl) {
                    this.coverUrl = cursor.getString(i);
                    setMask(20);
                } else if (hashCode == fieldHashCodeAuthor) {
                    this.author = cursor.getString(i);
                    setMask(21);
                } else if (hashCode == fieldHashCodePayMode) {
                    this.payMode = cursor.getInt(i);
                    setMask(22);
                } else if (hashCode == fieldHashCodeDownloadProgress) {
                    this.downloadProgress = cursor.getInt(i);
                    setMask(23);
                } else if (hashCode == fieldHashCodeDownloadStatus) {
                    this.downloadStatus = cursor.getInt(i);
                    setMask(24);
                } else if (hashCode == fieldHashCodeReadProgress) {
                    this.readProgress = cursor.getString(i);
                    setMask(25);
                } else if (hashCode == fieldHashCodeLastReadChapterName) {
                    this.lastReadChapterName = cursor.getString(i);
                    setMask(26);
                } else if (hashCode == fieldHashCodeLastReadChapterId) {
                    this.lastReadChapterId = cursor.getString(i);
                    setMask(27);
                } else if (hashCode == fieldHashCodeLastReadChapterProgress) {
                    this.lastReadChapterProgress = cursor.getInt(i);
                    setMask(28);
                } else if (hashCode == fieldHashCodeGroupId) {
                    this.groupId = cursor.getInt(i);
                    setMask(29);
                } else if (hashCode == fieldHashCodeUpdateCount) {
                    this.updateCount = cursor.getInt(i);
                    setMask(30);
                } else if (hashCode == fieldHashCodeMonthlyBookType) {
                    this.monthlyBookType = cursor.getString(i);
                    setMask(31);
                } else if (hashCode == fieldHashCodeAdvBookType) {
                    this.advBookType = cursor.getString(i);
                    setMask(32);
                } else if (hashCode == fieldHashCodeBookFrom) {
                    this.bookFrom = cursor.getString(i);
                    setMask(33);
                } else if (hashCode == fieldHashCodeSourceBookId) {
                    this.sourceBookId = cursor.getString(i);
                    setMask(34);
                } else if (hashCode == fieldHashCodeSourceType) {
                    this.sourceType = cursor.getInt(i);
                    setMask(35);
                } else if (hashCode == fieldHashCodeState) {
                    this.state = cursor.getInt(i);
                    setMask(36);
                } else if (hashCode == fieldHashCodeBindSource) {
                    this.bindSource = cursor.getString(i);
                    setMask(37);
                } else if (hashCode == fieldHashCodeCopyrightBook) {
                    this.copyrightBook = cursor.getString(i);
                    setMask(38);
                } else if (hashCode == fieldHashCodeAutoSwitchSource) {
                    this.autoSwitchSource = cursor.getInt(i) == 1;
                    setMask(39);
                } else if (hashCode == fieldHashCodeLastShowSourceTipTime) {
                    this.lastShowSourceTipTime = cursor.getLong(i);
                    setMask(40);
                } else if (hashCode == fieldHashUserId) {
                    this.userId = cursor.getString(i);
                    setMask(41);
                } else {
                    // From here on, each column is tested with its own if, not a further else.
                    // These nine constants are all different, so at most one branch runs for a
                    // given column.
                    if (hashCode == fieldHashShelfPosition) {
                        this.shelfPosition = cursor.getLong(i);
                        setMask(42);
                    }
                    if (hashCode == fieldHashReadType) {
                        this.readType = cursor.getInt(i);
                        setMask(43);
                    }
                    if (hashCode == fieldHashChapterMax) {
                        this.chapterMax = cursor.getInt(i);
                        setMask(44);
                    }
                    if (hashCode == fieldHashWordIndex) {
                        this.wordIndex = cursor.getInt(i);
                        setMask(45);
                    }
                    if (hashCode == fieldHashChapterIndex) {
                        this.chapterIndex = cursor.getInt(i);
                        setMask(46);
                    }
                    if (hashCode == fieldHashLastChapterId) {
                        this.lastChapterId = cursor.getString(i);
                        setMask(47);
                    }
                    if (hashCode == fieldHashRealtimeCatalogCount) {
                        this.realtimeCatalogCount = cursor.getInt(i);
                        setMask(48);
                    }
                    if (hashCode == fieldHashCatalogUrl) {
                        this.catalogUrl = cursor.getString(i);
                        setMask(49);
                    }
                    if (hashCode == fieldHashLastSqChapterId) {
                        this.lastSqChapterId = cursor.getString(i);
                        setMask(50);
                    }
                }
            }
            // Registration needs both an id column in the cursor and an SQLiteCursor, since the
            // database is taken from that cursor.
            if (hasMask(1) && (cursor instanceof SQLiteCursor)) {
                Domain.dirtyGuard(((SQLiteCursor) cursor).getDatabase(), tableName, getPrimaryKeyValue()).add(this);
            }
            // Only an object loaded with all 50 fields is cached, so later cache hits never hand
            // back a partial row.
            if (getFieldCount() == cardinality() && (cursor instanceof SQLiteCursor) && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null) {
                DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(ShelfItem.class).put(getPrimaryKeyValue(), this);
            }
        }
    }
}
