/*
 * Maps one chapter row of the book_catalog table for ORMLite and tracks which columns have been
 * assigned. Each column name is a constant used both in its @DatabaseField annotation and as the
 * key passed to setMask. Each setter therefore stores its value and also records that column on
 * the bean. updateBookCatalog reads those marks back from another bean through hasMask and copies
 * only the marked columns, so a partial update carries only the fields a caller set.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.model;

import androidx.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.platform.reader.dataprovider.framework.CheckableSetterBean;

/**
 * 存储目录所需的字段及对应信息
 */
@Keep
public class BookCataLog extends CheckableSetterBean {

    /**
     * Name of the table that holds these chapter rows.
     */
    public static final String TABLE_NAME = "book_catalog";

    public static final String COLUMNNAME_ID = "_id";       // 系统自动生成id int

    /**
     * The column constants double as mask keys. Changing a value renames the database column and
     * the key that updateBookCatalog checks at the same time.
     */
    public static final String COLUMNNAME_SOURCEID = "source_id";      // string

    /**
     * 付费模式
     */
    public static final String COLUMNNAME_PAYMODE = "pay_mode";           // int

    public static final String COLUMNNAME_PAYSTATE = "pay_state";          // int

    public static final String COLUMNNAME_CHAPTERSTATE = "chapter_state";    // int

    public static final String COLUMNNAME_CHAPTERNAME = "chapter_name";     // string

    public static final String COLUMNNAME_CHAPTERID = "chapter_id";       // string

    public static final String COLUMNNAME_VOLUMEID = "volume_id";        // string

    public static final String COLUMNNAME_CHAPTERPRICE = "chapter_price";    // string

    public static final String COLUMNNAME_BOOKID = "book_id";          // string

    public static final String COLUMNNAME_USERID = "user_id";          // string

    public static final String COLUMNNAME_WORD_COUNT = "chapter_word_count"; // long

    /**
     * Column names are used exactly as written, mixed case and C_/N_ prefixes included. An
     * existing table only matches if these strings stay unchanged.
     */
    public static final String COLUMN_AUTHOR_WORDS_URL = "C_AUTHOR_WORDS_URL"; // string

    public static final String COLUMN_TRIAL_CHAPTER = "N_TRIAL_CHAPTER"; // 试读章节标记

    public static final String COLUMN_SAMPLE_LENGTH = "N_SAMPLE_LENGTH"; // 试读声音长度

    public static final String COLUMN_ORIGINAL_PRICE = "C_ORIGINAL_PRICE"; // string 原价

    public static final String COLUMN_READ_HEAD_URL = "C_READ_HEAD_URL";   // 试读地址

    public static final String COLUMN_READ_HEAD_DOWNLOAD = "N_READ_HEAD_DOWNLOAD"; // 始读是否下载

    /**
     * This is the URL that BookCataLogBean.isContentUrlChanged compares between two versions of a
     * chapter.
     */
    public static final String COLUMN_CHAPTER_CONTENT_URL = "chapter_content_url"; // 内容url

    public static final String COLUMN_CHAPTER_SOURCE_URL = "chapter_source_url"; // 来源url

    public static final String COLUMNNAME_DOWNLOADSTATE = "download_state";   // int

    public static final String COLUMNNAME_DELETEFLAG = "delete_flag";   // 删除标记 int

    //付费类型
    public static final String COLUMN_PAY_TYPE = "N_PAY_TYPE";   // 本章的付费类型
    //图书是否在书架上
    public static final String COLUMN_BE_IN_SHELF = "BE_SHELF";

    /**
     * BookCataLogBean.createChapterInfo subtracts one from this value to get the chapter index.
     */
    public static final String COLUMNAME_OID = "oid"; // int

    public static final String COLUMN_CHAPTER_CONTENT_TYPE = "N_CHAPTER_CONTENT_TYPE"; // 内容Type 用以区分漫画等的格式

    public static final String COLUMNAME_UPTIME = "upTime";     //string
    public static final String COLUMNAME_EXTEND = "extend";     //string
    public static final String COLUMNAME_IS_NEW = "isNew";      //boolean
    public static final String COLUMNAME_KEY = "key";           //string

    public static final String COLUMNNAME_PIC_COUNT = "picCount";

    //用于漫画图片加载
    public static final String COLUMNAME_VOLORDER = "volOrder";     //string
    public static final String COLUMNAME_PICQUALITY = "picQuality";  //int
    public static final String COLUMNAME_COMICSURLS = "comicsUrls";  //String  Json字符串

    /**
     * generatedId lets the database assign _id on insert. No setter is declared for it, so no
     * setMask call ever records this column.
     */
    @DatabaseField(columnName = COLUMNNAME_ID, generatedId = true)
    private int _id;
    @DatabaseField(columnName = COLUMNNAME_SOURCEID)
    private String sourceId;
    @DatabaseField(columnName = COLUMNNAME_USERID)
    private String userId;
    /**
     * Field initializers assign without setMask. This default 0 (and the one on deleteFlag) is
     * therefore not recorded as a set column and is not copied by updateBookCatalog.
     */
    @DatabaseField(columnName = COLUMN_TRIAL_CHAPTER)
    private int trialChapterState = 0;
    @DatabaseField(columnName = COLUMNNAME_BOOKID)
    private String bookId;
    @DatabaseField(columnName = COLUMNNAME_CHAPTERNAME)
    private String chapterName;
    /**
     * The chapter id is the first thing isContentUrlChanged compares. A different id alone counts
     * as a changed content URL.
     */
    @DatabaseField(columnName = COLUMNNAME_CHAPTERID)
    private String chapterId;
    @DatabaseField(columnName = COLUMNNAME_VOLUMEID)
    private String volumeId;
    @DatabaseField(columnName = COLUMNNAME_CHAPTERSTATE)
    private int chapterState;
    @DatabaseField(columnName = COLUMNNAME_PAYMODE)
    private int payMode;
    @DatabaseField(columnName = COLUMNNAME_PAYSTATE)
    private int payState;
    @DatabaseField(columnName = COLUMN_PAY_TYPE)
    private int payType;
    @DatabaseField(columnName = COLUMN_AUTHOR_WORDS_URL)
    private String authorWordsUrl;
    @DatabaseField(columnName = COLUMNNAME_CHAPTERPRICE)
    private String chapterPrice;
    @DatabaseField(columnName = COLUMN_ORIGINAL_PRICE)
    private String originalPrice;
    @DatabaseField(columnName = COLUMN_READ_HEAD_URL)
    private String readHeadUrl;
    @DatabaseField(columnName = COLUMN_READ_HEAD_DOWNLOAD)
    private int readHeadDownload;
    @DatabaseField(columnName = COLUMN_BE_IN_SHELF)
    private int shelf;
    @DatabaseField(columnName = COLUMNNAME_DOWNLOADSTATE)
    private int downloadState;
    @DatabaseField(columnName = COLUMN_CHAPTER_CONTENT_URL)
    private String chapterContentUrl;

    @DatabaseField(columnName = COLUMN_CHAPTER_SOURCE_URL)
    private String chapterSourceUrl;
    @DatabaseField(columnName = COLUMN_CHAPTER_CONTENT_TYPE)
    private int chapterContentType;

    @DatabaseField(columnName = COLUMNAME_UPTIME)
    private String upTime;
    @DatabaseField(columnName = COLUMNAME_EXTEND)
    private String extend;
    @DatabaseField(columnName = COLUMNAME_IS_NEW)
    private boolean isNew;
    @DatabaseField(columnName = COLUMNAME_OID)
    private int oId;

    @DatabaseField(columnName = COLUMNNAME_PIC_COUNT)
    private String picCount;  //漫画图片数

    @DatabaseField(columnName = COLUMNAME_VOLORDER)
    private String volOrder;

    @DatabaseField(columnName = COLUMNAME_COMICSURLS)
    private String mComicsUrls;
    @DatabaseField(columnName = COLUMNAME_KEY)
    private String mKey;
    @DatabaseField(columnName = COLUMNAME_PICQUALITY)
    private int mPicQuality;
    // 字数
    @DatabaseField(columnName = COLUMNNAME_WORD_COUNT)
    private long chapterWordCount;

    @DatabaseField(columnName = COLUMN_SAMPLE_LENGTH)
    private long sampleDuration;

    @DatabaseField(columnName = COLUMNNAME_DELETEFLAG)
    private int deleteFlag = 0;   // 0 未删除

    public String getUpTime() {
        return upTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getUserId() {
        return userId;
    }

    public int getTrialChapterState() {
        return trialChapterState;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public int getChapterState() {
        return chapterState;
    }

    public String getChapterPrice() {
        return chapterPrice;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getPayState() {
        return payState;
    }

    public String getChapterContentUrl() {
        return chapterContentUrl;
    }

    public String getChapterSourceUrl() {
        return chapterSourceUrl;
    }

    public long getChapterWordCount() {
        return chapterWordCount;
    }

    public String getReadHeadUrl() {
        return readHeadUrl;
    }

    public int getReadHeadDownload() {
        return readHeadDownload;
    }

    public long getSampleDuration() {
        return sampleDuration;
    }

    public String getAuthorWordsUrl() {
        return authorWordsUrl;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * The annotation tells lint which values are allowed. The stored int is returned as is, and no
     * range check happens here.
     */
    @CatalogInfo.PayType
    public int getPayType() {
        return payType;
    }

    @CatalogInfo.ShelfStatus
    public int getShelf() {
        return shelf;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getChapterContentType() {
        return chapterContentType;
    }

    public String getKey() {
        return mKey;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * The setters follow this pattern: assign the field, then call setMask with the column
     * constant, so hasMask on this bean later reports the column as set.
     */
    public void setExtend(String extend) {
        this.extend = extend;
        setMask(COLUMNAME_EXTEND);
    }

    public boolean isNew() {
        return isNew;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        setMask(COLUMNNAME_SOURCEID);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setMask(COLUMNNAME_USERID);
    }

    public void setTrialChapterState(int trialChapterState) {
        this.trialChapterState = trialChapterState;
        setMask(COLUMN_TRIAL_CHAPTER);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
        setMask(COLUMNNAME_BOOKID);
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
        setMask(COLUMNNAME_CHAPTERNAME);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
        setMask(COLUMNNAME_CHAPTERID);
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
        setMask(COLUMNNAME_VOLUMEID);
    }

    public void setChapterState(int chapterState) {
        this.chapterState = chapterState;
        setMask(COLUMNNAME_CHAPTERSTATE);
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
        setMask(COLUMNNAME_CHAPTERPRICE);
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
        setMask(COLUMNNAME_PAYMODE);
    }

    public void setPayState(int payState) {
        this.payState = payState;
        setMask(COLUMNNAME_PAYSTATE);
    }

    public void setPayType(@CatalogInfo.PayType int payType) {
        this.payType = payType;
        setMask(COLUMN_PAY_TYPE);
    }

    public void setChapterContentUrl(String chapterContentUrl) {
        this.chapterContentUrl = chapterContentUrl;
        setMask(COLUMN_CHAPTER_CONTENT_URL);
    }

    public void setChapterSourceUrl(String url) {
        this.chapterSourceUrl = url;
        setMask(COLUMN_CHAPTER_SOURCE_URL);
    }

    public void setChapterWordCount(long chapterWordCount) {
        this.chapterWordCount = chapterWordCount;
        setMask(COLUMNNAME_WORD_COUNT);
    }

    public void setSampleDuration(long sampleDuration) {
        this.sampleDuration = sampleDuration;
        setMask(COLUMN_SAMPLE_LENGTH);
    }

    public void setAuthorWordsUrl(String authorWordsUrl) {
        this.authorWordsUrl = authorWordsUrl;
        setMask(COLUMN_AUTHOR_WORDS_URL);
    }

    public void setReadHeadUrl(String readHeadUrl) {
        this.readHeadUrl = readHeadUrl;
        setMask(COLUMN_READ_HEAD_URL);
    }

    public void setReadHeadDownload(int readHeadDownload) {
        this.readHeadDownload = readHeadDownload;
        setMask(COLUMN_READ_HEAD_DOWNLOAD);
    }

    public void setShelf(int shelf) {
        this.shelf = shelf;
        setMask(COLUMN_BE_IN_SHELF);
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
        setMask(COLUMNNAME_DOWNLOADSTATE);
    }

    public void setChapterContentType(int chapterContentType) {
        this.chapterContentType = chapterContentType;
        setMask(COLUMN_CHAPTER_CONTENT_TYPE);
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
        setMask(COLUMNAME_UPTIME);
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
        setMask(COLUMNAME_IS_NEW);
    }

    /**
     * Unlike the initializer default, calling this even with 0 marks delete_flag, so an update can
     * carry an explicit 0.
     */
    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
        setMask(COLUMNNAME_DELETEFLAG);
    }

    /**
     * createChapterInfo subtracts one from this value, so an oid of 1 gives chapter index 0.
     */
    public void setOId(int oId) {
        this.oId = oId;
        setMask(COLUMNAME_OID);
    }

    public int getOId() {
        return oId;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
        setMask(COLUMN_ORIGINAL_PRICE);
    }

    /**
     * The literal equals COLUMNAME_KEY, so this and setmKey write the same field and mark the same
     * key. getKey and getmKey return the same value.
     */
    public void setKey(String key) {
        this.mKey = key;
        setMask("key");
    }

    public String getComicsUrls() {
        return mComicsUrls;
    }

    public void setComicsUrls(String comicsUrls) {
        // The JSON text is stored unparsed, and nothing here validates it.
        this.mComicsUrls = comicsUrls;
        setMask(COLUMNAME_COMICSURLS);
    }

    public int getPicQuality() {
        return mPicQuality;
    }

    public void setPicQuality(int picQuality) {
        this.mPicQuality = picQuality;
        setMask(COLUMNAME_PICQUALITY);
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
        setMask(COLUMNAME_KEY);
    }

    public String getmKey() {
        return mKey;
    }

    public String getVolOrder() {
        return volOrder;
    }

    public void setVolOrder(String volOrder) {
        this.volOrder = volOrder;
        setMask(COLUMNAME_VOLORDER);
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
        setMask(COLUMNNAME_PIC_COUNT);
    }

    /**
     * Copies from bookCatalog only the columns marked on it, calling this bean's setters so each
     * copied column becomes marked here too. A null argument leaves this bean unchanged. Example:
     * if only setPayState(2) and setChapterPrice("30") were called on the source, just payState
     * and chapterPrice change here and both become marked. All other fields keep their values even
     * where the source holds different ones.
     */
    public void updateBookCatalog(BookCataLogBean bookCatalog) {
        if (bookCatalog == null) {
            return;
        }
        // Each check uses the same constant that the matching setter passes to setMask, so a
        // column is copied only when both sides use the identical string.
        if (bookCatalog.hasMask(COLUMNNAME_SOURCEID)) {
            setSourceId(bookCatalog.getSourceId());
        }

        if (bookCatalog.hasMask(COLUMNNAME_BOOKID)) {
            setBookId(bookCatalog.getBookId());
        }
        if (bookCatalog.hasMask(COLUMNNAME_USERID)) {
            setUserId(bookCatalog.getUserId());
        }
        if (bookCatalog.hasMask(COLUMN_TRIAL_CHAPTER)) {
            setTrialChapterState(bookCatalog.getTrialChapterState());
        }
        if (bookCatalog.hasMask(COLUMNNAME_CHAPTERID)) {
            setChapterId(bookCatalog.getChapterId());
        }
        if (bookCatalog.hasMask(COLUMNNAME_VOLUMEID)) {
            setVolumeId(bookCatalog.getVolumeId());
        }
        if (bookCatalog.hasMask(COLUMNNAME_CHAPTERSTATE)) {
            setChapterState(bookCatalog.getChapterState());
        }
        if (bookCatalog.hasMask(COLUMNNAME_PAYMODE)) {
            setPayMode(bookCatalog.getPayMode());
        }
        if (bookCatalog.hasMask(COLUMNNAME_CHAPTERPRICE)) {
            setChapterPrice(bookCatalog.getChapterPrice());
        }
        if (bookCatalog.hasMask(COLUMNNAME_PAYSTATE)) {
            setPayState(bookCatalog.getPayState());
        }
        // The pay type is copied exactly as stored, through the annotated setter.
        if (bookCatalog.hasMask(COLUMN_PAY_TYPE)) {
            setPayType(bookCatalog.getPayType());
        }
        if (bookCatalog.hasMask(COLUMN_CHAPTER_CONTENT_URL)) {
            setChapterContentUrl(bookCatalog.getChapterContentUrl());
        }
        if (bookCatalog.hasMask(COLUMN_CHAPTER_SOURCE_URL)) {
            setChapterSourceUrl(bookCatalog.getChapterSourceUrl());
        }

        if (bookCatalog.hasMask(COLUMNNAME_WORD_COUNT)) {
            setChapterWordCount(bookCatalog.getChapterWordCount());
        }
        if (bookCatalog.hasMask(COLUMN_READ_HEAD_URL)) {
            setReadHeadUrl(bookCatalog.getReadHeadUrl());
        }
        if (bookCatalog.hasMask(COLUMN_AUTHOR_WORDS_URL)) {
            setAuthorWordsUrl(bookCatalog.getAuthorWordsUrl());
        }

        if (bookCatalog.hasMask(COLUMN_ORIGINAL_PRICE)) {
            setOriginalPrice(bookCatalog.getOriginalPrice());
        }
        if (bookCatalog.hasMask(COLUMN_BE_IN_SHELF)) {
            setShelf(bookCatalog.getShelf());
        }
        if (bookCatalog.hasMask(COLUMN_CHAPTER_CONTENT_TYPE)) {
            setChapterContentType(bookCatalog.getChapterContentType());
        }
    }
}
