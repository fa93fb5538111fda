/*
 * Maps one novel record to and from rows of the SQLite table Book, and tracks for each field
 * whether a value has been assigned, so that only assigned fields are read back, written or
 * copied. Reading goes through convertFrom: it first asks the DomainCache of the cursor's database
 * to fill the object, and otherwise matches each cursor column by the hash code of its name. It
 * then registers the object with dirtyGuard and caches it once every mask position is set. Writing
 * goes through convertTo and addAttrContentValues, while updateIntegratedAttr can change five
 * boolean flags packed into intergrateBookAttr in place with bitwise SQL. The integer primary key
 * is derived from userId, bookId and readType; static helpers create, index, upgrade, query and
 * drop the table.
 */
package com.uc.application.novel.model.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.LinkedHashMap;

import app.domaincache.DomainCache;

/**
 * Cloneable lets clone() below delegate to the superclass clone, while cloneFrom copies only the
 * assigned fields of another Book into an existing object.
 */
public class Book extends Domain implements Cloneable {
    private static final String database = "Novel";
    public static final String tableName = "Book";
    /**
     * The primary key column name, returned by getPrimaryKeyName; its value comes from getId.
     */
    private static final String primaryKey = "id";
    /**
     * Equals the number of mask positions, 1 through 33, not the 29 table columns, because the
     * five flag masks share one column. convertFrom caches an object only when cardinality()
     * reaches this count, so it must change whenever a mask position is added or removed.
     */
    private static final int fieldCount = 33;
    /**
     * Each column has two names: the Raw form is the bare key used in COLUMNS and ContentValues,
     * and the other prefixes the table name and a dot.
     */
    public static final String fieldNameId = tableName + ".id";
    public static final String fieldNameIdRaw = "id";
    public static final String fieldNameBookId = tableName + ".bookId";
    public static final String fieldNameBookIdRaw = "bookId";
    public static final String fieldNameSource = tableName + ".source";
    public static final String fieldNameSourceRaw = "source";
    public static final String fieldNameAuthor = tableName + ".author";
    public static final String fieldNameAuthorRaw = "author";
    public static final String fieldNameTitle = tableName + ".title";
    public static final String fieldNameTitleRaw = "title";
    public static final String fieldNameCover = tableName + ".cover";
    public static final String fieldNameCoverRaw = "cover";
    public static final String fieldNameIntro = tableName + ".intro";
    public static final String fieldNameIntroRaw = "intro";
    public static final String fieldNameResourceUrl = tableName + ".resourceUrl";
    public static final String fieldNameResourceUrlRaw = "resourceUrl";
    public static final String fieldNameSize = tableName + ".size";
    public static final String fieldNameSizeRaw = "size";
    public static final String fieldNameChapterCount = tableName + ".chapterCount";
    public static final String fieldNameChapterCountRaw = "chapterCount";
    public static final String fieldNamePayMode = tableName + ".payMode";
    public static final String fieldNamePayModeRaw = "payMode";
    public static final String fieldNamePrice = tableName + ".price";
    public static final String fieldNamePriceRaw = "price";
    public static final String fieldNameDiscount = tableName + ".discount";
    public static final String fieldNameDiscountRaw = "discount";
    public static final String fieldNameUpdateTime = tableName + ".updateTime";
    public static final String fieldNameUpdateTimeRaw = "updateTime";
    public static final String fieldNameVersion = tableName + ".version";
    public static final String fieldNameVersionRaw = "version";
    public static final String fieldNameType = tableName + ".type";
    public static final String fieldNameTypeRaw = "type";
    public static final String fieldNameMontylyBookType = tableName + ".montylyBookType";
    public static final String fieldNameMontylyBookTypeRaw = "montylyBookType";
    public static final String fieldNameExtraDiscount = tableName + ".extraDiscount";
    public static final String fieldNameExtraDiscountRaw = "extraDiscount";
    public static final String fieldNameAdvBookType = tableName + ".advBookType";
    public static final String fieldNameAdvBookTypeRaw = "advBookType";
    public static final String fieldNameCpName = tableName + ".cpName";
    public static final String fieldNameCpNameRaw = "cpName";
    public static final String fieldNameCpId = tableName + ".cpId";
    public static final String fieldNameCpIdRaw = "cpId";
    public static final String fieldNameBookFrom = tableName + ".bookFrom";
    public static final String fieldNameBookFromRaw = "bookFrom";
    public static final String fieldNameScore = tableName + ".score";
    public static final String fieldNameScoreRaw = "score";
    public static final String fieldNameTag = tableName + ".tag";
    public static final String fieldNameTagRaw = "tag";
    public static final String fieldNameIntergrateBookAttr = tableName + ".intergrateBookAttr";
    public static final String fieldNameIntergrateBookAttrRaw = "intergrateBookAttr";
    public static final String fieldNameRead = tableName + ".read";
    public static final String fieldNameReadRaw = "read";
    public static final String fieldNameWordCount = tableName + ".wordCount";
    public static final String fieldNameWordCountRaw = "wordCount";
    public static final String fieldNameUserId = tableName + ".userId";
    public static final String fieldNameUserIdRaw = "userId";
    public static final String fieldNameReadType = tableName + ".readType";
    public static final String fieldNameReadTypeRaw = "readType";

    /**
     * Bit values packed into intergrateBookAttr. They must stay distinct powers of two and match
     * the literals 1, 2, 4, 8 and 16 that updateIntegratedAttr writes into SQL.
     */
    public static final int ATTR_ISAUTOPAY          = 0x00000001;
    public static final int ATTR_ISADDBOOKSHELF     = 0x00000002;
    public static final int ATTR_FINISH             = 0x00000004;//0是连载中，1是完结
    public static final int ATTR_PAID               = 0x00000008;//0未支付过，1支付过
    public static final int ATTR_ISSHOWNEW          = 0x00000010;

    //字段是否已赋值的掩码位序号
    private static final int fieldMaskId = 1;
    /**
     * Mask positions are independent of the field declaration order: tag is 28 and score is 29,
     * although score's hash check comes first in convertFrom.
     */
    private static final int fieldMaskBookId = 2;
    private static final int fieldMaskSource = 3;
    private static final int fieldMaskAuthor = 4;
    private static final int fieldMaskTitle = 5;
    private static final int fieldMaskCover = 6;
    private static final int fieldMaskIntro = 7;
    private static final int fieldMaskResourceUrl = 8;
    private static final int fieldMaskSize = 9;
    private static final int fieldMaskChapterCount = 10;
    private static final int fieldMaskPayMode = 11;
    private static final int fieldMaskPrice = 12;
    private static final int fieldMaskDiscount = 13;
    /**
     * Positions 14 to 18 have no column of their own. They record which of the five bits in
     * intergrateBookAttr were set on purpose, and reading the intergrateBookAttr column sets all
     * five at once.
     */
    private static final int fieldMaskIsAutoPay = 14;
    private static final int fieldMaskIsAddBookshelf = 15;
    private static final int fieldMaskFinish = 16;
    private static final int fieldMaskPaid = 17;
    private static final int fieldMaskIsShowNew = 18;
    private static final int fieldMaskUpdateTime = 19;
    private static final int fieldMaskVersion = 20;
    private static final int fieldMaskType = 21;
    private static final int fieldMaskMontylyBookType = 22;
    private static final int fieldMaskExtraDiscount = 23;
    private static final int fieldMaskAdvBookType = 24;
    private static final int fieldMaskCpName = 25;
    private static final int fieldMaskCpId = 26;
    private static final int fieldMaskBookFrom = 27;
    private static final int fieldMaskTag = 28;
    private static final int fieldMaskScore = 29;
    private static final int fieldMaskRead = 30;
    private static final int fieldMaskWordCount = 31;
    private static final int fieldMaskUserId = 32;
    /**
     * The highest mask position; fieldCount must equal it for the completeness check in
     * convertFrom to ever pass.
     */
    private static final int fieldMaskReadType = 33;

    /**
     * Column name to SQL type and constraint. A LinkedHashMap keeps insertion order, so the
     * columns are handed to Domain.createTable and Domain.upgradeTable in the order listed here.
     */
    private static final LinkedHashMap<String, String> COLUMNS = new LinkedHashMap<String, String>() {
        {
            put(fieldNameIdRaw, "integer primary key");
            put(fieldNameBookIdRaw, "varchar");
            put(fieldNameSourceRaw, "varchar");
            put(fieldNameAuthorRaw, "varchar");
            put(fieldNameTitleRaw, "varchar");
            put(fieldNameCoverRaw, "varchar");
            put(fieldNameIntroRaw, "varchar");
            put(fieldNameResourceUrlRaw, "varchar");
            put(fieldNameSizeRaw, "varchar");
            put(fieldNameChapterCountRaw, "integer");
            put(fieldNamePayModeRaw, "integer");
            put(fieldNamePriceRaw, "double");
            put(fieldNameDiscountRaw, "double");
            put(fieldNameUpdateTimeRaw, "integer");
            put(fieldNameVersionRaw, "integer");
            put(fieldNameTypeRaw, "integer");
            put(fieldNameMontylyBookTypeRaw, "varchar");
            put(fieldNameExtraDiscountRaw, "varchar");
            put(fieldNameAdvBookTypeRaw, "varchar");
            put(fieldNameCpNameRaw, "varchar");
            put(fieldNameCpIdRaw, "varchar");
            put(fieldNameBookFromRaw, "varchar");
            put(fieldNameScoreRaw, "varchar");
            put(fieldNameTagRaw, "varchar");
            // The defaults give rows that predate these columns a flag word of 0, an empty userId
            // and readType 0, which is also what generateId uses for a null userId.
            put(fieldNameIntergrateBookAttrRaw, "integer default 0");
            put(fieldNameReadRaw, "varchar");
            put(fieldNameWordCountRaw, "varchar");
            put(fieldNameUserIdRaw, "varchar default ''");
            put(fieldNameReadTypeRaw, "integer default 0");
        }
    };

    /**
     * Used by convertFrom as the target for cardinality() when deciding whether the object is
     * complete enough to cache.
     */
    public static int getFieldCount() {
        return fieldCount;
    }

    /**
     * The placeholder is replaced by a chain of bitwise operators in updateIntegratedAttr, and the
     * row id is bound to the single parameter.
     */
    private static final String sqlUpdateIntegratedAttr = "UPDATE Book set intergrateBookAttr = intergrateBookAttr $optClause$ where id = (?)";
    /**
     * convertFrom maps a cursor column to a field when String.hashCode() of the column name equals
     * one of these constants. A column whose hash matches none of them is skipped.
     */
    private static final int fieldHashCodeId = 1729329681;
    private static final int fieldHashCodeBookId = 1385377754;
    private static final int fieldHashCodeSource = 1872259601;
    private static final int fieldHashCodeAuthor = 1362436993;
    private static final int fieldHashCodeTitle = 338233762;
    private static final int fieldHashCodeCover = 322714369;
    private static final int fieldHashCodeIntro = 328224182;
    private static final int fieldHashCodeResourceUrl = -500289973;
    private static final int fieldHashCodeSize = -266213513;
    private static final int fieldHashCodeChapterCount = 371899960;
    private static final int fieldHashCodePayMode = -855242955;
    private static final int fieldHashCodePrice = 334796947;
    private static final int fieldHashCodeDiscount = -1822961225;
    private static final int fieldHashCodeUpdateTime = -351892948;
    private static final int fieldHashCodeVersion = 283990434;
    private static final int fieldHashCodeType = -266168656;
    private static final int fieldHashCodeMontylyBookType = -1256068469;
    private static final int fieldHashCodeExtraDiscount = 216226491;
    private static final int fieldHashCodeAdvBookType = 1121117024;
    private static final int fieldHashCodeCpName = 1413938830;
    private static final int fieldHashCodeCpId = -266684962;
    private static final int fieldHashCodeBookFrom = -91912535;
    private static final int fieldHashCodeTag = 2069623140;
    private static final int fieldHashCodeScore = 337126876;
    /**
     * Public, unlike its siblings, so code outside this class can compare column hashes against
     * the flag column.
     */
    public static final int fieldHashCodeIntergrateBookAttr = 256343291;
    private static final int fieldHashCodeRead = -266247924;
    private static final int fieldHashCodeWordCount = 308126319;
    private static final int fieldHashCodeUserId = 1932734524;
    private static final int fieldHashCodeReadType = 1331297894;

    /**
     * Derived primary key; read it through getId, which fills it from generateId when its mask is
     * clear.
     */
    private int id;
    private String bookId;
    private String source;
    private String author;
    private String title;
    private String cover;
    private String intro;
    private String resourceUrl;
    private String size;
    private int chapterCount;
    private int payMode;
    private float price;
    private float discount;
    /**
     * Stored as epoch milliseconds in an integer column; convertTo writes 0 for null and
     * convertFrom turns the stored number back into a Date.
     */
    private Date updateTime;
    private int version;
    private int type;
    private String montylyBookType;
    private String extraDiscount;
    private String advBookType;
    private String cpName;
    private String cpId;
    private String bookFrom;
    private String tag;
    private String score;
    private String read;
    private String wordCount;

    /**
     * Together with bookId and readType this is hashed into id, so its setter clears the id mask.
     */
    private String userId;
    private int readType;

    /**
     * Packed ATTR_ flags, written as one integer column. The per-flag masks, not this value,
     * decide which bits updateIntegratedAttr sends.
     */
    private int intergrateBookAttr = 0;
    /**
     * True once the flag column has been read from a cursor or copied by cloneFrom; cloneFrom
     * checks it on the source object.
     */
    private boolean setIntergrateBookAttrMask = false;

    @Override
    protected ContentValues addAttrContentValues(ContentValues cv) {
        cv.put(fieldNameIntergrateBookAttrRaw, intergrateBookAttr);
        return cv;
    }

    @Override
    public void convertFrom(Cursor cursor) {
        // The one-argument form always allows the DomainCache path.
        convertFrom(cursor, true);
    }

    /**
     * Lets callers compute the key of a row without building a Book; a null userId is hashed as an
     * empty string, so it yields the same id as an explicit "".
     */
    public static int generateId(String userId, String bookId, int readType) {
        // 保证userId不会为空
        userId = (userId == null) ? "" : userId;
        return Domain.hashId(userId, bookId, readType);
    }

    @Override
    public void convertFrom(Cursor cursor, boolean useCache) {
        // With no column names there is nothing to map, and the object is left untouched.
        final String[] columns = cursor.getColumnNames();
        if (columns == null) {
            return;
        }

        // The cache lookup and the dirty-guard registration need the owning SQLiteDatabase, which
        // only an SQLiteCursor exposes; other cursor types go straight to the column loop.
        boolean isSQLiteCursor = cursor instanceof SQLiteCursor;
        // When the cache fills this object from the cursor, the method returns early and skips
        // both the column loop and the registration below.
        if (isSQLiteCursor && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null
                && DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(Book.class).fillFromCursor(cursor, this, null)) {
            return;
        }

        // Columns are visited in cursor order; if two columns match the same field, the later one
        // overwrites the earlier value.
        for (int i = 0; i < columns.length; i++) {
            int hashCode = columns[i].hashCode();
            if (hashCode == fieldHashCodeId) {
                id = cursor.getInt(i);
                setMask(fieldMaskId);
            } else if (hashCode == fieldHashCodeBookId) {
                bookId = cursor.getString(i);
                setMask(fieldMaskBookId);
            } else if (hashCode == fieldHashCodeSource) {
                source = cursor.getString(i);
                setMask(fieldMaskSource);
            } else if (hashCode == fieldHashCodeAuthor) {
                author = cursor.getString(i);
                setMask(fieldMaskAuthor);
            } else if (hashCode == fieldHashCodeTitle) {
                title = cursor.getString(i);
                setMask(fieldMaskTitle);
            } else if (hashCode == fieldHashCodeCover) {
                cover = cursor.getString(i);
                setMask(fieldMaskCover);
            } else if (hashCode == fieldHashCodeIntro) {
                intro = cursor.getString(i);
                setMask(fieldMaskIntro);
            } else if (hashCode == fieldHashCodeResourceUrl) {
                resourceUrl = cursor.getString(i);
                setMask(fieldMaskResourceUrl);
            } else if (hashCode == fieldHashCodeSize) {
                size = cursor.getString(i);
                setMask(fieldMaskSize);
            } else if (hashCode == fieldHashCodeChapterCount) {
                chapterCount = cursor.getInt(i);
                setMask(fieldMaskChapterCount);
            } else if (hashCode == fieldHashCodePayMode) {
                payMode = cursor.getInt(i);
                setMask(fieldMaskPayMode);
            } else if (hashCode == fieldHashCodePrice) {
                price = cursor.getFloat(i);
                setMask(fieldMaskPrice);
            } else if (hashCode == fieldHashCodeDiscount) {
                discount = cursor.getFloat(i);
                setMask(fieldMaskDiscount);
            } else if (hashCode == fieldHashCodeUpdateTime) {
                // A NULL cell is read by getLong as 0, which gives the epoch Date rather than
                // null.
                long time = cursor.getLong(i);
                updateTime = new Date(time);
                setMask(fieldMaskUpdateTime);
            } else if (hashCode == fieldHashCodeVersion) {
                version = cursor.getInt(i);
                setMask(fieldMaskVersion);
            } else if (hashCode == fieldHashCodeType) {
                type = cursor.getInt(i);
                setMask(fieldMaskType);
            } else if (hashCode == fieldHashCodeMontylyBookType) {
                montylyBookType = cursor.getString(i);
                setMask(fieldMaskMontylyBookType);
            } else if (hashCode == fieldHashCodeExtraDiscount) {
                extraDiscount = cursor.getString(i);
                setMask(fieldMaskExtraDiscount);
            } else if (hashCode == fieldHashCodeAdvBookType) {
                advBookType = cursor.getString(i);
                setMask(fieldMaskAdvBookType);
            } else if (hashCode == fieldHashCodeCpName) {
                cpName = cursor.getString(i);
                setMask(fieldMaskCpName);
            } else if (hashCode == fieldHashCodeCpId) {
                cpId = cursor.getString(i);
                setMask(fieldMaskCpId);
            } else if (hashCode == fieldHashCodeBookFrom) {
                bookFrom = cursor.getString(i);
                setMask(fieldMaskBookFrom);
            } else if (hashCode == fieldHashCodeScore) {
                score = cursor.getString(i);
                setMask(fieldMaskScore);
            } else if (hashCode == fieldHashCodeTag) {
                tag = cursor.getString(i);
                setMask(fieldMaskTag);
            } else if (hashCode == fieldHashCodeIntergrateBookAttr) {
                // The whole word arrives at once, so all five flag masks are marked as known
                // together with the flag.
                setIntergrateBookAttrMask = true;
                intergrateBookAttr = cursor.getInt(i);
                setMask(fieldMaskIsAutoPay);
                setMask(fieldMaskIsAddBookshelf);
                setMask(fieldMaskFinish);
                setMask(fieldMaskPaid);
                setMask(fieldMaskIsShowNew);
            } else if (hashCode == fieldHashCodeRead) {
                read = cursor.getString(i);
                setMask(fieldMaskRead);
            } else if (hashCode == fieldHashCodeWordCount) {
                wordCount = cursor.getString(i);
                setMask(fieldMaskWordCount);
            } else {
                // userId and readType are checked as two separate tests inside the final else; a
                // column that matches neither is ignored.
                if (hashCode == fieldHashCodeUserId) {
                    userId = cursor.getString(i);
                    setMask(fieldMaskUserId);
                }
                if (hashCode == fieldHashCodeReadType) {
                    readType = cursor.getInt(i);
                    setMask(fieldMaskReadType);
                }
            }
        }
        // Registration needs a primary key value. A row read without an id column is therefore not
        // registered, because getPrimaryKeyValue would then derive the id or throw when bookId is
        // missing.
        if (hasMask(fieldMaskId) && isSQLiteCursor) {
            dirtyGuard(((SQLiteCursor) cursor).getDatabase(), tableName, getPrimaryKeyValue()).add(this);
        }
        // Only fully populated objects go into the cache; for example, a query that selects only
        // bookId and title leaves cardinality() below 33, so nothing is cached.
        if (getFieldCount() == cardinality() && isSQLiteCursor) {
            if (DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()) != null) {
                DomainCache.getInstance(((SQLiteCursor) cursor).getDatabase()).getCache(Book.class).put(getPrimaryKeyValue(), this);
            }
        }
    }

    @Override
    public ContentValues convertTo() {
        // Only fields whose mask is set are put, so an update built from this leaves the other
        // columns unchanged. The flag word is added separately by addAttrContentValues.
        ContentValues cv = new ContentValues();
        if (hasMask(fieldMaskId))   cv.put(fieldNameIdRaw, id);
        if (hasMask(fieldMaskBookId))   cv.put(fieldNameBookIdRaw, bookId);
        if (hasMask(fieldMaskSource))   cv.put(fieldNameSourceRaw, source);
        if (hasMask(fieldMaskAuthor))   cv.put(fieldNameAuthorRaw, author);
        if (hasMask(fieldMaskTitle))    cv.put(fieldNameTitleRaw, title);
        if (hasMask(fieldMaskCover))    cv.put(fieldNameCoverRaw, cover);
        if (hasMask(fieldMaskIntro))    cv.put(fieldNameIntroRaw, intro);
        if (hasMask(fieldMaskResourceUrl))  cv.put(fieldNameResourceUrlRaw, resourceUrl);
        if (hasMask(fieldMaskSize))     cv.put(fieldNameSizeRaw, size);
        if (hasMask(fieldMaskChapterCount)) cv.put(fieldNameChapterCountRaw, chapterCount);
        if (hasMask(fieldMaskPayMode))      cv.put(fieldNamePayModeRaw, payMode);
        if (hasMask(fieldMaskPrice))        cv.put(fieldNamePriceRaw, price);
        if (hasMask(fieldMaskDiscount))     cv.put(fieldNameDiscountRaw, discount);
        // A null Date assigned through setUpdateTime is stored as 0 rather than as SQL NULL.
        if (hasMask(fieldMaskUpdateTime))   cv.put(fieldNameUpdateTimeRaw, (updateTime != null) ? updateTime.getTime() : 0L);
        if (hasMask(fieldMaskVersion))      cv.put(fieldNameVersionRaw, version);
        if (hasMask(fieldMaskType))         cv.put(fieldNameTypeRaw, type);
        if (hasMask(fieldMaskMontylyBookType))  cv.put(fieldNameMontylyBookTypeRaw, montylyBookType);
        if (hasMask(fieldMaskExtraDiscount))    cv.put(fieldNameExtraDiscountRaw, extraDiscount);
        if (hasMask(fieldMaskAdvBookType))      cv.put(fieldNameAdvBookTypeRaw, advBookType);
        if (hasMask(fieldMaskCpName))           cv.put(fieldNameCpNameRaw, cpName);
        if (hasMask(fieldMaskCpId))             cv.put(fieldNameCpIdRaw, cpId);
        if (hasMask(fieldMaskBookFrom))         cv.put(fieldNameBookFromRaw, bookFrom);
        if (hasMask(fieldMaskScore))            cv.put(fieldNameScoreRaw, score);
        if (hasMask(fieldMaskTag))              cv.put(fieldNameTagRaw, tag);
        if (hasMask(fieldMaskRead))             cv.put(fieldNameReadRaw, read);
        if (hasMask(fieldMaskWordCount))        cv.put(fieldNameWordCountRaw, wordCount);
        if (hasMask(fieldMaskUserId))           cv.put(fieldNameUserIdRaw, userId);
        if (hasMask(fieldMaskReadType))         cv.put(fieldNameReadTypeRaw, readType);
        return cv;
    }

    @Override
    public <T extends Domain> void cloneFrom(T t) {
        // A null argument also fails the instanceof test, and building the message then throws
        // NullPointerException instead of this exception.
        if (!(t instanceof Book)) {
            throw new RuntimeException("cloneFrom different type " + t.getClass());
        }
        Book book = (Book) t;
        // Copying goes through the setters. setBookId, setSource, setUserId and setReadType clear
        // the id mask again, so after a full copy the id is derived anew on the next getId.
        if (book.hasMask(fieldMaskId))              setId(book.getId());
        if (book.hasMask(fieldMaskBookId))          setBookId(book.getBookId());
        if (book.hasMask(fieldMaskSource))          setSource(book.getSource());
        if (book.hasMask(fieldMaskAuthor))          setAuthor(book.getAuthor());
        if (book.hasMask(fieldMaskTitle))           setTitle(book.getTitle());
        if (book.hasMask(fieldMaskCover))           setCover(book.getCover());
        if (book.hasMask(fieldMaskIntro))           setIntro(book.getIntro());
        if (book.hasMask(fieldMaskResourceUrl))     setResourceUrl(book.getResourceUrl());
        if (book.hasMask(fieldMaskSize))            setSize(book.getSize());
        if (book.hasMask(fieldMaskChapterCount))    setChapterCount(book.getChapterCount());
        if (book.hasMask(fieldMaskPayMode))         setPayMode(book.getPayMode());
        if (book.hasMask(fieldMaskPrice))           setPrice(book.getPrice());
        if (book.hasMask(fieldMaskDiscount))        setDiscount(book.getDiscount());
        if (book.hasMask(fieldMaskUpdateTime))      setUpdateTime(book.getUpdateTime());
        if (book.hasMask(fieldMaskVersion))         setVersion(book.getVersion());
        if (book.hasMask(fieldMaskType))            setType(book.getType());
        if (book.hasMask(fieldMaskMontylyBookType)) setMontylyBookType(book.getMontylyBookType());
        if (book.hasMask(fieldMaskExtraDiscount))   setExtraDiscount(book.getExtraDiscount());
        if (book.hasMask(fieldMaskAdvBookType))     setAdvBookType(book.getAdvBookType());
        if (book.hasMask(fieldMaskCpName))          setCpName(book.getCpName());
        if (book.hasMask(fieldMaskCpId))            setCpId(book.getCpId());
        if (book.hasMask(fieldMaskBookFrom))        setBookFrom(book.getBookFrom());
        if (book.hasMask(fieldMaskScore))           setScore(book.getScore());
        if (book.hasMask(fieldMaskTag))             setTag(book.getTag());
        // Entered if the source read its flag column or set any single flag. The flag masks that
        // the source holds are copied one by one, and then the whole word is copied, so bits
        // without a copied mask still travel in the integer.
        if (book.isSetIntergrateBookAttrMask() || book.hasMask(fieldMaskIsAutoPay)|| book.hasMask(fieldMaskIsAddBookshelf)
                || book.hasMask(fieldMaskFinish)|| book.hasMask(fieldMaskPaid)|| book.hasMask(fieldMaskIsShowNew)) {
            setIntergrateBookAttrMask = true;
            if (book.hasMask(fieldMaskIsAutoPay)) {
                setMask(fieldMaskIsAutoPay);
            }
            if (book.hasMask(fieldMaskIsAddBookshelf)) {
                setMask(fieldMaskIsAddBookshelf);
            }
            if (book.hasMask(fieldMaskFinish)) {
                setMask(fieldMaskFinish);
            }
            if (book.hasMask(fieldMaskPaid)) {
                setMask(fieldMaskPaid);
            }
            if (book.hasMask(fieldMaskIsShowNew)) {
                setMask(fieldMaskIsShowNew);
            }
            setIntergrateBookAttr(book.getIntergrateBookAttr());
        }
        if (book.hasMask(fieldMaskRead)) {
            setRead(book.getRead());
        }
        if (book.hasMask(fieldMaskWordCount)) {
            setWordCount(book.getWordCount());
        }
        if (book.hasMask(fieldMaskUserId)) {
            setUserId(book.getUserId());
        }
        if (book.hasMask(fieldMaskReadType)) {
            setReadType(book.getReadType());
        }
    }

    /**
     * Only bookId is required: a missing userId is hashed as "", and readType keeps its current
     * value, 0 by default.
     */
    private void validPrimaryKeyOrThrow() {
        if (!hasMask(fieldMaskBookId)) {
            throw new RuntimeException("bookId is/are required to generate primaryKey before saving");
        }
    }

    /**
     * Derives the id on first use and stores it through setId, so later calls return the cached
     * value until a key input changes. Throws if bookId has never been assigned.
     */
    public int getId() {
        if (!hasMask(fieldMaskId)) {
            validPrimaryKeyOrThrow();
            setId(generateId());
        }
        return id;
    }

    /**
     * Mirrors the static generateId but reads this object's fields; both must hash the same three
     * inputs in the same order, or stored rows would no longer match their ids.
     */
    protected int generateId() {
        // 保证userId不会为空
        String userId = (this.userId == null) ? "" : this.userId;
        return Domain.hashId(userId, bookId, readType);
    }

    @Override
    protected void generatePrimaryKeyOrThrow() {
        validPrimaryKeyOrThrow();
        int id = generateId();
        int _id = getId();
        if (hasMask(fieldMaskId) && id != _id) {
            throw new RuntimeException(String.format("id=%d is not match to generateId(bookId, userId)=%d", _id, id));
        }
        setId(id);
    }

    public String getBookId() {
        return bookId;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getSize() {
        return size;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getPayMode() {
        return payMode;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getMontylyBookType() {
        return montylyBookType;
    }

    public String getExtraDiscount() {
        return extraDiscount;
    }

    public String getAdvBookType() {
        return advBookType;
    }

    public String getCpName() {
        return cpName;
    }

    public String getCpId() {
        return cpId;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public String getScore() {
        return score;
    }

    public String getTag() {
        return tag;
    }

    public String getRead() {
        return read;
    }

    public String getWordCount() {
        return wordCount;
    }

    public String getUserId() {
        return userId;
    }

    public int getReadType() {
        return readType;
    }

    /**
     * Marks the id as known, so getId returns this value without deriving it.
     */
    public void setId(int id) {
        setMask(fieldMaskId);
        this.id = id;
    }

    public void setBookId(String bookId) {
        setMask(fieldMaskBookId);
        clearMask(fieldMaskId);// bookId 变化后 id 需重新生成
        this.bookId = bookId;
    }

    public void setSource(String source) {
        setMask(fieldMaskSource);
        clearMask(fieldMaskId);
        this.source = source;
    }

    public void setAuthor(String author) {
        setMask(fieldMaskAuthor);
        this.author = author;
    }

    public void setTitle(String title) {
        setMask(fieldMaskTitle);
        this.title = title;
    }

    public void setCover(String cover) {
        setMask(fieldMaskCover);
        this.cover = cover;
    }

    public void setIntro(String intro) {
        setMask(fieldMaskIntro);
        this.intro = intro;
    }

    public void setResourceUrl(String resourceUrl) {
        setMask(fieldMaskResourceUrl);
        this.resourceUrl = resourceUrl;
    }

    public void setSize(String size) {
        setMask(fieldMaskSize);
        this.size = size;
    }

    public void setChapterCount(int chapterCount) {
        setMask(fieldMaskChapterCount);
        this.chapterCount = chapterCount;
    }

    public void setPayMode(int payMode) {
        setMask(fieldMaskPayMode);
        this.payMode = payMode;
    }

    public void setPrice(float price) {
        setMask(fieldMaskPrice);
        this.price = price;
    }

    public void setDiscount(float discount) {
        setMask(fieldMaskDiscount);
        this.discount = discount;
    }

    public void setUpdateTime(Date updateTime) {
        setMask(fieldMaskUpdateTime);
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        setMask(fieldMaskVersion);
        this.version = version;
    }

    public void setType(int type) {
        setMask(fieldMaskType);
        this.type = type;
    }

    public void setMontylyBookType(String montylyBookType) {
        setMask(fieldMaskMontylyBookType);
        this.montylyBookType = montylyBookType;
    }

    public void setExtraDiscount(String extraDiscount) {
        setMask(fieldMaskExtraDiscount);
        this.extraDiscount = extraDiscount;
    }

    public void setAdvBookType(String advBookType) {
        setMask(fieldMaskAdvBookType);
        this.advBookType = advBookType;
    }

    public void setCpName(String cpName) {
        setMask(fieldMaskCpName);
        this.cpName = cpName;
    }

    public void setCpId(String cpId) {
        setMask(fieldMaskCpId);
        this.cpId = cpId;
    }

    public void setBookFrom(String bookFrom) {
        setMask(fieldMaskBookFrom);
        this.bookFrom = bookFrom;
    }

    public void setTag(String tag) {
        setMask(fieldMaskTag);
        this.tag = tag;
    }

    public void setScore(String score) {
        setMask(fieldMaskScore);
        this.score = score;
    }

    /**
     * Sets or clears one bit and marks it for updateIntegratedAttr. For example, a word of 1
     * becomes 3 after setIsAddBookshelf(true), and returns to 1 after setIsAddBookshelf(false).
     */
    public void setIsAddBookshelf(boolean isAddBookshelf) {
        setMask(fieldMaskIsAddBookshelf);
        if (isAddBookshelf) {
            this.intergrateBookAttr |= ATTR_ISADDBOOKSHELF;
        } else {
            this.intergrateBookAttr &= ~ATTR_ISADDBOOKSHELF;
        }
    }

    public void setRead(String read) {
        setMask(fieldMaskRead);
        this.read = read;
    }

    public void setWordCount(String wordCount) {
        setMask(fieldMaskWordCount);
        this.wordCount = wordCount;
    }

    /**
     * Example: with a word of 5 (auto pay and finish), setFinish(false) applies &~4 and leaves 1.
     */
    public void setFinish(boolean finish) {
        setMask(fieldMaskFinish);
        if (finish) {
            this.intergrateBookAttr |= ATTR_FINISH;
        } else {
            this.intergrateBookAttr &= ~ATTR_FINISH;
        }
    }

    public void setPaid(boolean paid) {
        setMask(fieldMaskPaid);
        if (paid) {
            this.intergrateBookAttr |= ATTR_PAID;
        } else {
            this.intergrateBookAttr &= ~ATTR_PAID;
        }
    }

    public void setIsShowNew(boolean isShowNew) {
        setMask(fieldMaskIsShowNew);
        if (isShowNew) {
            this.intergrateBookAttr |= ATTR_ISSHOWNEW;
        } else {
            this.intergrateBookAttr &= ~ATTR_ISSHOWNEW;
        }
    }

    public void setUserId(String userId) {
        setMask(fieldMaskUserId);
        clearMask(fieldMaskId);// userId 变化后 id 需重新生成
        this.userId = userId;
    }

    public void setReadType(int readType) {
        setMask(fieldMaskReadType);
        clearMask(fieldMaskId);// readType 变化后 id 需重新生成
        this.readType = readType;
    }

    /**
     * Replaces every bit at once without marking any flag mask, so addAttrContentValues writes the
     * new word but updateIntegratedAttr sends none of these bits unless their masks are set
     * elsewhere.
     */
    public void setIntergrateBookAttr(int intergrateBookAttr) {
        this.intergrateBookAttr = intergrateBookAttr;
    }

    public void setIsAutoPay(boolean isAutoPay) {
        setMask(fieldMaskIsAutoPay);
        if (isAutoPay) {
            this.intergrateBookAttr |= ATTR_ISAUTOPAY;
        } else {
            this.intergrateBookAttr &= ~ATTR_ISAUTOPAY;
        }
    }

    public int getIntergrateBookAttr() {
        return intergrateBookAttr;
    }

    /**
     * Read by cloneFrom on the source object to decide whether to copy the flag word.
     */
    public boolean isSetIntergrateBookAttrMask() {
        return setIntergrateBookAttrMask;
    }

    @Override
    protected int getIntegratedAttrCount() {
        return 5;
    }

    @Override
    protected int updateIntegratedAttr(SQLiteDatabase database) {
        int effected = 0;
        StringBuilder clause = new StringBuilder();
        if (hasMask(fieldMaskIsAutoPay)) {
            clause.append((intergrateBookAttr & ATTR_ISAUTOPAY) > 0 ? " | 1" : " &~ 1");
            effected++;
        }
        if (hasMask(fieldMaskIsAddBookshelf)) {
            clause.append((intergrateBookAttr & ATTR_ISADDBOOKSHELF) > 0 ? " | 2" : " &~ 2");
            effected++;
        }
        if (hasMask(fieldMaskFinish)) {
            clause.append(((intergrateBookAttr & ATTR_FINISH) > 0) ? " | 4" : " &~ 4");
            effected++;
        }
        if (hasMask(fieldMaskPaid)) {
            clause.append(((intergrateBookAttr & ATTR_PAID) > 0) ? " | 8" : " &~ 8");
            effected++;
        }
        if (hasMask(fieldMaskIsShowNew)) {
            clause.append(((intergrateBookAttr & ATTR_ISSHOWNEW) > 0) ? " | 16" : " &~ 16");
            effected++;
        }
        // With no flag marked the clause is empty, and the statement assigns the column to itself.
        String sql = sqlUpdateIntegratedAttr.replace("$optClause$", clause.toString());
        // The id is bound as a string argument; getPrimaryKeyValue may derive it here, and throws
        // if bookId is missing.
        database.execSQL(sql, new String[]{String.valueOf(getPrimaryKeyValue())});
        // Returns how many flags were included in the SQL, not how many rows changed.
        return effected;
    }

    @Override
    protected void onDelete(SQLiteDatabase database) {

    }

    @Override
    protected void onUpdate(SQLiteDatabase database) {
        updateRelation(database);
    }

    @Override
    protected void onReplace(SQLiteDatabase database) {
        updateRelation(database);
    }

    private void updateRelation(SQLiteDatabase database) {
        // 无关联表
    }

    @Override
    public int getPrimaryKeyValue() {
        return getId();
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    public String getPrimaryKeyName() {
        return primaryKey;
    }

    @Override
    public String toString() {
        return "bookId=" + getBookId() + ", source=" + getSource();
    }

    public boolean isLocalBook(){
        // 3: 本地TXT书籍, 6: 本地JAR书籍
        return this.type == 3
                || this.type == 6;
    }

    /**
     * Each flag getter masks out its own bit; a nonzero result means set. The values stay positive
     * because the bits go no higher than 16.
     */
    public boolean getIsAutoPay() {
        return ((intergrateBookAttr & Book.ATTR_ISAUTOPAY) > 0);
    }

    public boolean getIsAddBookshelf() {
        return ((intergrateBookAttr & Book.ATTR_ISADDBOOKSHELF) > 0);
    }

    public boolean getFinish() {
        return ((intergrateBookAttr & Book.ATTR_FINISH) > 0);
    }

    public boolean getPaid() {
        return ((intergrateBookAttr & Book.ATTR_PAID) > 0);
    }

    public boolean getIsShowNew() {
        return ((intergrateBookAttr & Book.ATTR_ISSHOWNEW) > 0);
    }

    /**
     * The table is created from COLUMNS; the index on userId and bookId is created separately by
     * createIndex.
     */
    public static void createTable(SQLiteDatabase database) {
        Domain.createTable(database, tableName, COLUMNS);
    }

    public static void createIndex(SQLiteDatabase db) {
        // "if not exists" makes repeated calls harmless, for example after an upgrade.
        db.execSQL("create index if not exists Book_UserIdAndBookIdIndex on Book(userId,bookId)");
    }

    /**
     * Passes the where clause and its arguments unchanged to SQLiteDatabase.delete. It works on
     * the table directly, without any Book instance, so onDelete is not called.
     */
    public static void delete(SQLiteDatabase database, String whereClause, String[] whereArgs) {
        database.delete(tableName, whereClause, whereArgs);
    }

    public static void dropTable(SQLiteDatabase database) {
        Domain.dropTable(database, tableName);
    }

    /**
     * Each given name is prefixed with the table name through Domain.generatePrefixedFields, for
     * use in select lists.
     */
    public static String getQueryFields(String... fields) {
        return Domain.generatePrefixedFields(tableName, fields);
    }

    public static String getAllQueryFields() {
        // Lists the same 29 names as COLUMNS, with the flag column first, so a row read with it
        // reaches every mask position and qualifies for caching.
        return getQueryFields("intergrateBookAttr", "id","bookId","source","author",
                "title","cover","intro","resourceUrl","size","chapterCount",
                "payMode","price","discount","updateTime","version","type",
                "montylyBookType","extraDiscount","advBookType","cpName","cpId",
                "bookFrom","score","tag","read","wordCount", "userId", "readType");
    }

    public static void migrateData(SQLiteDatabase database, int oldVersion,
                                   int currentVersion, LinkedHashMap<String, String> addColumns) {

        // Databases older than version 11 still carry an index on bookId alone, which is dropped
        // here; createIndex provides the userId and bookId index.
        if (oldVersion < 11) {
            database.execSQL("drop index if exists Book_bookIdIndex");
        }
    }

    public static LinkedHashMap<String, String> upgradeTable(SQLiteDatabase db,
                                                             int oldVersion, int currentVersion) {

         // Brings the table in line with COLUMNS first, so migrateData runs against the current
         // column set.
         LinkedHashMap<String, String> addColumns = Domain.upgradeTable(
                db, tableName, COLUMNS);
        migrateData(db, oldVersion, currentVersion, addColumns);
        return addColumns;
    }

    @Override
    public Book clone() throws CloneNotSupportedException {
        return (Book) super.clone();
    }

}
