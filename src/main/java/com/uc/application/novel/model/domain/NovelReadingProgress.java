/*
 * Maps one reading-progress record per book to the NovelReadingProgress SQLite table: static
 * helpers create, upgrade, drop and delete rows in that table, and instance members move one row
 * in and out. Each setter records a field mask, and those masks decide the rest: convertTo writes
 * only masked fields, cloneFrom copies only masked fields, and convertFrom sets the mask of each
 * column it reads. The primary key id is derived from bId through Domain.hashId. getId generates
 * it lazily, generatePrimaryKeyOrThrow checks it, and setBId clears the id mask so the key follows
 * the book. Rows read through a SQLiteCursor may be served by, or stored into, a per-database
 * DomainCache. Extra values such as album data and web offsets live as keys in a JSON extInfo
 * column.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.domaincache.DomainCache;
import util.StringUtils;

/**
 * 阅读进度
 */
public class NovelReadingProgress extends Domain implements Cloneable  {
    /**
     * Each field has a mask number for setMask and hasMask, a qualified name, a raw column name
     * that must match its COLUMNS key, and a hash constant; convertFrom reads a cursor column into
     * the field when the column name's hashCode() equals that constant, so renaming a column means
     * changing the name and the hash together.
     */
    private static final int fieldMaskId                = 1;
    public  static final String fieldNameId             = "NovelReadingProgress.id";
    public  static final String fieldNameIdRaw          = "id";
    private static final int fieldHashCodeId            = 531087741;

    private static final int fieldMaskChapterId         = 2;
    public  static final String fieldNameChapterId      = "NovelReadingProgress.chapterId";
    public  static final String fieldNameChapterIdRaw   = "chapterId";
    private static final int fieldHashCodeChapterId     = -1189634138;

    private static final int fieldMaskBId               = 3;
    public  static final String fieldNameBId            = "NovelReadingProgress.bId";
    public  static final String fieldNameBIdRaw         = "bId";
    private static final int fieldHashCodeBId           = -716156677;

    private static final int fieldMaskChapterName       = 4;
    public  static final String fieldNameChapterName    = "NovelReadingProgress.chapterName";
    public  static final String fieldNameChapterNameRaw = "chapterName";
    private static final int fieldHashCodeChapterName   = -776956330;

    private static final int fieldMaskCDNUrl            = 5;
    public  static final String fieldNameCDNUrl         = "NovelReadingProgress.cDNUrl";
    public  static final String fieldNameCDNUrlRaw      = "cDNUrl";
    private static final int fieldHashCodeCDNUrl        = -1897563804;

    private static final int fieldMaskContentKey        = 6;
    public  static final String fieldNameContentKey     = "NovelReadingProgress.contentKey";
    public  static final String fieldNameContentKeyRaw  = "contentKey";
    private static final int fieldHashCodeContentKey    = 2024449416;

    private static final int fieldMaskItemIndex         = 7;
    public  static final String fieldNameItemIndex      = "NovelReadingProgress.itemIndex";
    public  static final String fieldNameItemIndexRaw   = "itemIndex";
    private static final int fieldHashCodeItemIndex     = -580867363;

    private static final int fieldMaskReadingIndex      = 8;
    public  static final String fieldNameReadingIndex   = "NovelReadingProgress.readingIndex";
    public  static final String fieldNameReadingIndexRaw= "readingIndex";
    private static final int fieldHashCodeReadingIndex  = 2018296712;

    private static final int fieldMaskShortCtUrl        = 9;
    public  static final String fieldNameShortCtUrl     = "NovelReadingProgress.shortCtUrl";
    public  static final String fieldNameShortCtUrlRaw  = "shortCtUrl";
    private static final int fieldHashCodeShortCtUrl    = -994948476;

    private static final int fieldMaskCatalogItemType   = 10;
    public  static final String fieldNameCatalogItemType        = "NovelReadingProgress.catalogItemType";
    public  static final String fieldNameCatalogItemTypeRaw     = "catalogItemType";
    private static final int fieldHashCodeCatalogItemType       = 819745540;

    private static final int fieldMaskChapterPrice      = 11;
    public  static final String fieldNameChapterPrice   = "NovelReadingProgress.chapterPrice";
    public  static final String fieldNameChapterPriceRaw= "chapterPrice";
    private static final int fieldHashCodeChapterPrice  = 1686507230;

    private static final int fieldMaskPayMode           = 12;
    public  static final String fieldNamePayMode        = "NovelReadingProgress.payMode";
    public  static final String fieldNamePayModeRaw     = "payMode";
    private static final int fieldHashCodePayMode       = 827425609;

    private static final int fieldMaskUserId            = 13;
    public  static final String fieldNameUserId         = "NovelReadingProgress.userId";
    public  static final String fieldNameUserIdRaw      = "userId";
    private static final int fieldHashCodeUserId        = -1338121816;

    private static final int fieldMaskExtInfo           = 14;
    public  static final String fieldNameExtInfoRaw     = "extInfo";
    public  static final int fieldHashCodeExtInfoRaw    = 308552525;

    public  static final String fieldSourceChapterIdRaw      = "sourceChapterId";
    private static final int fieldMaskSourceChapterId        = 15;
    private static final int fieldHashCodeSourceChapterId    = -1277671605;

    private static final String database    = "Novel";
    public  static final String tableName   = "NovelReadingProgress";
    private static final String primaryKey  = "id";

    /**
     * Equals the number of COLUMNS entries and of masks 1 to 15; convertFrom caches a row only
     * when cardinality() equals this count, so it has to grow with every added column.
     */
    private static final int fieldCount     = 15;

    /**
     * Column name to SQL type, kept in insertion order, and handed to Domain.createTable and
     * Domain.upgradeTable as the table's schema.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {
        COLUMNS.put("id",                   "integer primary key");
        COLUMNS.put("chapterId",            "varchar");
        COLUMNS.put("bId",                  "integer");
        COLUMNS.put("chapterName",          "varchar");
        COLUMNS.put("cDNUrl",               "varchar");
        COLUMNS.put("contentKey",           "varchar");
        COLUMNS.put("itemIndex",            "integer");
        COLUMNS.put("readingIndex",         "integer");
        COLUMNS.put("shortCtUrl",           "varchar");
        COLUMNS.put("catalogItemType",      "integer");
        // chapterPrice and userId carry column defaults, which apply to inserts where convertTo
        // leaves those columns out because their masks are unset.
        COLUMNS.put("chapterPrice",         "varchar default '0'");
        COLUMNS.put("payMode",              "integer");
        COLUMNS.put("userId",               "varchar default ''");
        COLUMNS.put("extInfo",              "varchar");
        COLUMNS.put("sourceChapterId",      "varchar");
    }

    public static String getQueryFields(String ... fields) {
        return Domain.generatePrefixedFields(tableName, fields);
    }

    /**
     * Lists all 15 raw column names in COLUMNS order; a new column must be added here too, or
     * queries built from this list will not load it.
     */
    public static String getAllQueryFields() {
        return Domain.generatePrefixedFields(tableName, new String[]{
                        fieldNameIdRaw,
                        fieldNameChapterIdRaw,
                        fieldNameBIdRaw,
                        fieldNameChapterNameRaw,
                        fieldNameCDNUrlRaw,
                        fieldNameContentKeyRaw,
                        fieldNameItemIndexRaw,
                        fieldNameReadingIndexRaw,
                        fieldNameShortCtUrlRaw,
                        fieldNameCatalogItemTypeRaw,
                        fieldNameChapterPriceRaw,
                        fieldNamePayModeRaw,
                        fieldNameUserIdRaw,
                        fieldNameExtInfoRaw,
                        fieldSourceChapterIdRaw,
        }
        );
    }


    public static int getFieldCount() {
        return fieldCount;
    }

    public static void createTable(SQLiteDatabase db) {
        Domain.createTable(db, tableName, COLUMNS);
    }

    public static void createIndex(SQLiteDatabase db) {

    }

    public static void dropTable(SQLiteDatabase db) {
        Domain.dropTable(db, tableName);
    }

    /**
     * 迁移数据
     * @param db
     * @param oldVersion
     * @param newVersion
     * @param oldColumns
     */
    public static void migrateData(SQLiteDatabase db, int oldVersion, int newVersion, LinkedHashMap<String, String> oldColumns) {
        //do nothing
    }

    /**
     * Lets Domain.upgradeTable bring the table in line with COLUMNS, then passes the column map it
     * returns to migrateData, which does nothing, and returns that map to the caller.
     */
    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        LinkedHashMap<String, String> oldColumns = Domain.upgradeTable(db, tableName, COLUMNS);

        migrateData(db, oldVersion, newVersion, oldColumns);

        return oldColumns;
    }

    /**
     * Runs a plain SQLiteDatabase delete on the table; a null where clause removes every row.
     */
    public static void delete(SQLiteDatabase db, String where, String[] whereArgs) {
        db.delete(tableName, where, whereArgs);
    }

    /**
     * Gives the key that a row for book bId gets, using the same Domain.hashId as the instance
     * generateId, so a row can be addressed by book without building an object.
     */
    public static int generateId(int bId) {

                return Domain.hashId(bId);

    }

    public NovelReadingProgress() {
    }





    /**
     * Derived from bId; read it through getId so it is generated when it has not been set.
     */
    private int     id;
    private String  chapterId;
    private int     bId;
    private String  chapterName;
    private String  cDNUrl;
    private String  contentKey;
    private int     itemIndex;
    private int     readingIndex;
    private String  shortCtUrl;
    private int     catalogItemType;
    /**
     * Starts at "0" like the column default, so a new object reports a price of "0" before any
     * setter runs.
     */
    private String chapterPrice = "0";
    private int    payMode;
    private String userId;

    /**
     * Created on first access by getExtInfo, written to the extInfo column as JSON text and parsed
     * back in convertFrom.
     */
    private JSONObject extInfo;//追加存储字段，增加扩展性。

    private String sourceChapterId;

    /**
     * Returns null when extInfo has no album_ext key or its value is not a JSON object; reading
     * never sets the extInfo mask, even when getExtInfo has to create an empty object.
     */
    public JSONObject getAlbumExtInfo() {
        return getExtInfo().optJSONObject("album_ext");
    }

    /**
     * Stores the object under album_ext through putExt, which marks extInfo so that convertTo
     * rewrites the whole JSON text.
     */
    public void setAlbumExtInfo(JSONObject albumExtInfo) {
        putExt("album_ext", albumExtInfo);
    }

    /**
     * Same pattern as the album accessors, under the web_offset key.
     */
    public JSONObject getWebNovelOffset() {
        return getExtInfo().optJSONObject("web_offset");
    }

    public void setWebNovelOffset(JSONObject webNovelOffset) {
        putExt("web_offset", webNovelOffset);
    }

    public String getSourceChapterId() {
        return sourceChapterId;
    }

    public void setSourceChapterId(String sourceChapterId) {
        setMask(fieldMaskSourceChapterId);
        this.sourceChapterId = sourceChapterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        setMask(fieldMaskUserId);
        this.userId = userId;
    }

    /**
     * When no id is set, requires bId, throwing otherwise, and stores generateId's result with its
     * mask; after setBId(42), for example, the next getId returns Domain.hashId(42).
     */
    public int getId() {
        if (!hasMask(fieldMaskId)) {
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return id;
    }

    public void setId(int id) {
        setMask(fieldMaskId);
        this.id = id;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        setMask(fieldMaskChapterId);
        this.chapterId = chapterId;
    }

    public int getBId() {
        return bId;
    }

    /**
     * Clears the id mask because id is derived from bId; an old id left in place would stop
     * matching the new bId and make generatePrimaryKeyOrThrow throw.
     */
    public void setBId(int bId) {
        setMask(fieldMaskBId);
        clearMask(fieldMaskId);
        this.bId = bId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        setMask(fieldMaskChapterName);
        this.chapterName = chapterName;
    }

    /**
     * Returns the chapter name URL-decoded as UTF-8, or null when it is null or empty; the
     * chapterName field itself is not changed.
     */
    public String getReadableChapterName() {
        String chapternameStr = this.chapterName;
        if (!StringUtils.isEmpty(chapternameStr)) {
            // Escapes each % not followed by two hex digits, and each +, before decoding, so
            // URLDecoder keeps them as literal characters instead of rejecting a bad escape or
            // turning + into a space; for example "50%+off%21" becomes "50%25%2Boff%21", which
            // decodes to "50%+off!".
            chapternameStr = chapternameStr.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            chapternameStr = chapternameStr.replaceAll("\\+", "%2B");
            try {
                chapternameStr = URLDecoder.decode(chapternameStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                chapternameStr = null;
            }
        } else {
            chapternameStr = null;
        }
        return chapternameStr;
    }

    /**
     * Falls back to chapterId when cDNUrl is null or empty; convertTo still writes the raw cDNUrl
     * field.
     */
    public String getCDNUrl() {

           if (!TextUtils.isEmpty(cDNUrl)) {
               return cDNUrl;
           }

       return chapterId;
    }

    public void setCDNUrl(String cDNUrl) {

            setMask(fieldMaskCDNUrl);
            this.cDNUrl = cDNUrl;

    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        setMask(fieldMaskContentKey);
        this.contentKey = contentKey;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        setMask(fieldMaskItemIndex);
        this.itemIndex = itemIndex;
    }

    public int getReadingIndex() {
        return readingIndex;
    }

    public void setReadingIndex(int readingIndex) {
        setMask(fieldMaskReadingIndex);
        this.readingIndex = readingIndex;
    }

    public String getShortCtUrl() {
        return shortCtUrl;
    }

    public void setShortCtUrl(String shortCtUrl) {
        setMask(fieldMaskShortCtUrl);
        this.shortCtUrl = shortCtUrl;
    }

    public int getCatalogItemType() {
        return catalogItemType;
    }

    public void setCatalogItemType(int catalogItemType) {
        setMask(fieldMaskCatalogItemType);
        this.catalogItemType = catalogItemType;
    }

    public String getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        setMask(fieldMaskChapterPrice);
        this.chapterPrice = chapterPrice;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        setMask(fieldMaskPayMode);
        this.payMode = payMode;
    }


    /**
     * Replaces the whole object and marks it for writing; cloneFrom is its only caller.
     */
    private void setExtInfo(JSONObject extInfo) {
        setMask(fieldMaskExtInfo);
        this.extInfo = extInfo;
    }

    /**
     * Creates an empty object on first use without setting the mask, so callers can read or add
     * keys without a null check.
     */
    private JSONObject getExtInfo() {
        if (extInfo == null) {
            extInfo = new JSONObject();
        }
        return extInfo;
    }


    //对extInfo添加新字段，调用此方法,该方法即时生效，因为修改了mask
    private void putExt(String key, Object value) {
        // Sets the mask before the put so that convertTo writes the change; a JSONException from
        // put is dropped, which leaves the key unchanged while the mask stays set.
        setMask(fieldMaskExtInfo);
        try {
            getExtInfo().put(key, value);
        } catch (JSONException e) {
        }
    }


    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    /**
     * Returns the id derived from bId through getId, which throws when neither id nor bId has been
     * set.
     */
    @Override
    public int getPrimaryKeyValue() {
        return getId();
    }

    /**
     * Shows only bId, so it works before any id exists.
     */
    @Override
    public String toString() {
        return fieldNameBIdRaw + '=' + getBId();
    }

    /**
     * Copies only the fields whose mask is set in other, through the setters, so the same masks
     * get set here. Because setBId runs after setId and clears the id mask, a copied id is dropped
     * and regenerated from the copied bId on the next getId. Throws for another Domain type, and a
     * null other fails on other.getClass().
     */
    @Override
    public <T extends Domain> void cloneFrom(T other){
        if (!(other instanceof NovelReadingProgress)) {
            throw new RuntimeException("cloneFrom different type " + other.getClass());
        }

        NovelReadingProgress tOther = (NovelReadingProgress) other;

        if (tOther.hasMask(fieldMaskId)) {
            setId(tOther.getId());
        }

        if (tOther.hasMask(fieldMaskChapterId)) {
            setChapterId(tOther.getChapterId());
        }

        if (tOther.hasMask(fieldMaskBId)) {
            setBId(tOther.getBId());
        }

        if (tOther.hasMask(fieldMaskChapterName)) {
            setChapterName(tOther.getChapterName());
        }

        // getCDNUrl returns the source's chapterId when its cDNUrl is empty, so in that case
        // chapterId is the value copied into cDNUrl.
        if (tOther.hasMask(fieldMaskCDNUrl)) {
            setCDNUrl(tOther.getCDNUrl());
        }

        if (tOther.hasMask(fieldMaskContentKey)) {
            setContentKey(tOther.getContentKey());
        }

        if (tOther.hasMask(fieldMaskItemIndex)) {
            setItemIndex(tOther.getItemIndex());
        }

        if (tOther.hasMask(fieldMaskReadingIndex)) {
            setReadingIndex(tOther.getReadingIndex());
        }

        if (tOther.hasMask(fieldMaskShortCtUrl)) {
            setShortCtUrl(tOther.getShortCtUrl());
        }

        if (tOther.hasMask(fieldMaskCatalogItemType)) {
            setCatalogItemType(tOther.getCatalogItemType());
        }

        if (tOther.hasMask(fieldMaskChapterPrice)) {
            setChapterPrice(tOther.getChapterPrice());
        }

        if (tOther.hasMask(fieldMaskPayMode)) {
            setPayMode(tOther.getPayMode());
        }

        if (tOther.hasMask(fieldMaskUserId)) {
            setUserId(tOther.getUserId());
        }

        // Takes the other object's JSONObject by reference rather than copying it, so a later
        // putExt on either object changes both.
        if (tOther.hasMask(fieldMaskExtInfo)) {
            setExtInfo(tOther.getExtInfo());
        }

        if (tOther.hasMask(fieldMaskSourceChapterId)) {
            setSourceChapterId(tOther.getSourceChapterId());
        }
    }

    @Override
    public void convertFrom(Cursor cursor){
        convertFrom(cursor, true);
    }

    /**
     * Reads a row by matching each column name's hashCode against the field hash constants;
     * unknown columns are ignored, and each recognized column sets its field's mask. A
     * SQLiteCursor whose database has a DomainCache is first offered to that cache, and a true
     * result from fillFromCursor ends the method without reading any columns.
     */
    @Override
    public void convertFrom(Cursor cursor, boolean trustNullValue) {
        String[] columnNames            = cursor.getColumnNames();
        if (columnNames == null)
            return;

        // Only a SQLiteCursor exposes the database that the cache and the dirty guard need, so any
        // other cursor type skips both.
        boolean supportsCache   = cursor instanceof SQLiteCursor;
        if (supportsCache && DomainCache.getInstance(((SQLiteCursor)cursor).getDatabase()) != null) {
            if (DomainCache.getInstance(((SQLiteCursor)cursor).getDatabase()).getCache(NovelReadingProgress.class).fillFromCursor(cursor, this, null)) {
                return;
            }
        }

        for (int i=0; i<columnNames.length; i++) {
            int hashcode    = columnNames[i].hashCode();

            if (hashcode == fieldHashCodeId) {
                this.id     = cursor.getInt(i);
                setMask(fieldMaskId);

            } else if (hashcode == fieldHashCodeChapterId) {
                this.chapterId      = cursor.getString(i);
                setMask(fieldMaskChapterId);

            } else if (hashcode == fieldHashCodeBId) {
                this.bId    = cursor.getInt(i);
                setMask(fieldMaskBId);

            } else if (hashcode == fieldHashCodeChapterName) {
                this.chapterName    = cursor.getString(i);
                setMask(fieldMaskChapterName);

            } else if (hashcode == fieldHashCodeCDNUrl) {
                this.cDNUrl  = cursor.getString(i);
                setMask(fieldMaskCDNUrl);

            } else if (hashcode == fieldHashCodeContentKey) {
                this.contentKey     = cursor.getString(i);
                setMask(fieldMaskContentKey);

            } else if (hashcode == fieldHashCodeItemIndex) {
                this.itemIndex      = cursor.getInt(i);
                setMask(fieldMaskItemIndex);

            } else if (hashcode == fieldHashCodeReadingIndex) {
                this.readingIndex   = cursor.getInt(i);
                setMask(fieldMaskReadingIndex);

            } else if (hashcode == fieldHashCodeShortCtUrl) {
                this.shortCtUrl     = cursor.getString(i);
                setMask(fieldMaskShortCtUrl);

            } else if (hashcode == fieldHashCodeCatalogItemType) {
                this.catalogItemType = cursor.getInt(i);
                setMask(fieldMaskCatalogItemType);

            } else if (hashcode == fieldHashCodeChapterPrice) {
                this.chapterPrice   = cursor.getString(i);
                setMask(fieldMaskChapterPrice);

            } else if (hashcode == fieldHashCodePayMode) {
                this.payMode        = cursor.getInt(i);
                setMask(fieldMaskPayMode);

            } else if (hashcode == fieldHashCodeUserId) {
                this.userId = cursor.getString(i);
                setMask(fieldMaskUserId);
            } else if (hashcode == fieldHashCodeExtInfoRaw) {
                // A null or empty value keeps the current extInfo, and unparsable text is ignored
                // in the same way; the mask is set in every case, so a later convertTo writes back
                // the kept object, or "{}" if there was none.
                String extInfoStr = cursor.getString(i);
                try {
                    if (!TextUtils.isEmpty(extInfoStr)) {
                        extInfo = new JSONObject(extInfoStr);
                    }
                } catch (Exception e) {

                }
                setMask(fieldMaskExtInfo);
            } else if (hashcode == fieldHashCodeSourceChapterId) {
                this.sourceChapterId = cursor.getString(i);
                setMask(fieldMaskSourceChapterId);

            }

        }

        // Registers this object with the dirty guard for its table and id only when the row
        // included the id column; getPrimaryKeyValue then returns that read id without
        // regenerating it.
        if (hasMask(fieldMaskId) && supportsCache) {
                Domain.dirtyGuard(((SQLiteCursor)cursor).getDatabase(), NovelReadingProgress.tableName, this.getPrimaryKeyValue()).add(this);
        }

        // Caches the object under its id only when cardinality() equals all 15 fields, so a row
        // loaded from a partial column list is never put in the cache.
        if (getFieldCount() == this.cardinality() && supportsCache) {
            if (DomainCache.getInstance(((SQLiteCursor)cursor).getDatabase()) != null) {
                DomainCache.getInstance(((SQLiteCursor)cursor).getDatabase()).getCache(NovelReadingProgress.class).put(this.getPrimaryKeyValue(), this);
            }
        }
    }

    /**
     * Puts only masked fields, so columns that were never set are left out and keep their stored
     * or default values; id is included only once it has been set, as by getId or
     * generatePrimaryKeyOrThrow.
     */
    @Override
    public ContentValues convertTo() {
        ContentValues cv = new ContentValues();

        if (hasMask(fieldMaskId)) {
            cv.put(fieldNameIdRaw, this.id);
        }
        if (hasMask(fieldMaskChapterId)) {
            cv.put(fieldNameChapterIdRaw, this.chapterId);
        }
        if (hasMask(fieldMaskBId)) {
            cv.put(fieldNameBIdRaw, this.bId);
        }
        if (hasMask(fieldMaskChapterName)) {
            cv.put(fieldNameChapterNameRaw, this.chapterName);
        }
        if (hasMask(fieldMaskCDNUrl)) {
            cv.put(fieldNameCDNUrlRaw, this.cDNUrl);
        }
        if (hasMask(fieldMaskContentKey)) {
            cv.put(fieldNameContentKeyRaw, this.contentKey);
        }
        if (hasMask(fieldMaskItemIndex)) {
            cv.put(fieldNameItemIndexRaw, this.itemIndex);
        }
        if (hasMask(fieldMaskReadingIndex)) {
            cv.put(fieldNameReadingIndexRaw, this.readingIndex);
        }
        if (hasMask(fieldMaskShortCtUrl)) {
            cv.put(fieldNameShortCtUrlRaw, this.shortCtUrl);
        }
        if (hasMask(fieldMaskCatalogItemType)) {
            cv.put(fieldNameCatalogItemTypeRaw, this.catalogItemType);
        }
        if (hasMask(fieldMaskChapterPrice)) {
            cv.put(fieldNameChapterPriceRaw, this.chapterPrice);
        }
        if (hasMask(fieldMaskPayMode)) {
            cv.put(fieldNamePayModeRaw, this.payMode);
        }
        if (hasMask(fieldMaskUserId)) {
            cv.put(fieldNameUserIdRaw, this.userId);
        }
        if (hasMask(fieldMaskExtInfo)) {
            // Writes the whole JSON object as text, which is never null because getExtInfo creates
            // an empty object when needed.
            cv.put(fieldNameExtInfoRaw, getExtInfo().toString());
        }
        if (hasMask(fieldMaskSourceChapterId)) {
            cv.put(fieldSourceChapterIdRaw, this.sourceChapterId);
        }
        return cv;
    }

    @Override
    public NovelReadingProgress clone() throws CloneNotSupportedException {
        return (NovelReadingProgress) super.clone();
    }

    private void updateRelation(SQLiteDatabase db){

    }

    @Override
    protected void onUpdate(SQLiteDatabase db) {
        updateRelation(db);
    }

    @Override
    protected void onDelete(SQLiteDatabase db) {

    }

    @Override
    protected void onReplace(SQLiteDatabase db) {
        updateRelation(db);
    }

    /**
     * Checks bId first, because generateId reads the field directly and would otherwise hash the
     * default 0. When id was unset, getId has just stored the generated value, so the comparison
     * passes; it throws only for an id set to something else, for example setId(7) while
     * Domain.hashId(bId) is not 7. It then fixes id to the generated value.
     */
    @Override
    protected void generatePrimaryKeyOrThrow(){
        validPrimaryKeyOrThrow();
        int generated   = generateId();
        int id          = getId();
        if (hasMask(fieldMaskId) && generated != id)
            throw new RuntimeException(String.format("%s=%d is not match to generateId(%s)=%d",
                                        "id", id, fieldNameBIdRaw, generated));
        setId(generated);
    }

    private void validPrimaryKeyOrThrow() {
        if (!hasMask(fieldMaskBId)) {
            throw new RuntimeException("bId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Hashes the bId field itself, whether or not its mask is set, so every caller checks the mask
     * first.
     */
    private int generateId() {
        return Domain.hashId(this.bId);
    }
}
