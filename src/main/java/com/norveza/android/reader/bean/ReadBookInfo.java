/*
 * Holds what the reader keeps about one open book: its identity and type codes, descriptive
 * metadata, pay and feature info, reading progress, the catalog and chapter maps, and the
 * registries of appended views and inserted pages. Catalog entries and chapter entries are linked
 * through their chapter index, so the pay and download updates look chapters up by that index and
 * not by list position. The append and insert registries are concurrent collections, and the
 * getters that read them build new lists filtered by the landscape and scroll flags the caller
 * passes in. Only part of the state crosses a Parcel: the Parcel constructor and writeToParcel
 * must handle the same fields in the same order, and transient collections and several plain
 * fields are not written.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.AppendElementInfo;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.DecryptKey;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ReadPageInfo;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reader SDK 阅读本书的 Bean。
 */
public class ReadBookInfo implements Parcelable {
    /**
     * Values for type. isSameBook compares file paths only for TYPE_LOCAL, and the Parcel
     * constructor picks the pay info class loader by testing for TYPE_ONLINE_VIRTUAL and
     * TYPE_ONLINE_EPUB.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ONLINE_EPUB = 1;
    public static final int TYPE_ONLINE_VIRTUAL = 2;
    public static final int TYPE_LOCAL = 3;
    public static final int TYPE_CLOUD_DRIVE = 4;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_VOICE_HIMALAYA = 6;
    public static final int TYPE_VOICE_PODCAST = 7;

    /**
     * Values meant for bookSerializeState, which is kept as a string rather than an int.
     */
    public static final String BOOK_STATUS_SERIALIZE = "1";
    public static final String BOOK_STATUS_FINISH = "2";

    public static final int ILLEGAL_VALUE = -1;
    private static final String TAG = "ReadBookInfo";
    /**
     * Results of getAppendViewSupportFlag. The methods that read the flag compare it with ==, not
     * as bits, so ALL (3) does not match LANDSCAPE (1) or SCROLLMODE (2) by itself; the public
     * checks call hasAllAppendSupportAll to cover it.
     */
    private static final int FLAG_APPENDVIEW_ALL_SUPPORT_NONE = 4;
    private static final int FLAG_APPENDVIEW_ALL_SUPPORT_LANDSCAPE = 1;
    private static final int FLAG_APPENDVIEW_ALL_SUPPORT_SCROLLMODE = 2;
    private static final int FLAG_APPENDVIEW_ALL_SUPPORT_ALL = 3;

    /**
     * Values for subType, grouped by source; together with the BOOKSUBTYPE_ and local subtype
     * constants below they cover 0 to 10 with no value used twice.
     */
    public static final int BOOK_SUBTYPE_CLOUD_DRIVE_NOVEL = 7;
    public static final int BOOK_SUBTYPE_WEB_NOVEL = 8;

    public static final int BOOK_SUBTYPE_LOCAL_UMD = 6;

    public static final int BOOK_SUBTYPE_VOICE_HIMALAYA = 9;
    public static final int BOOK_SUBTYPE_VOICE_PODCASTS = 10;

    public static final int BOOKSUBTYPE_COMMON_NOVEL = 0;
    public static final int BOOKSUBTYPE_LIGHTNOVEL = 1;
    public static final int BOOKSUBTYPE_PUBLISH_NOVEL = 2;
    public static final int BOOKSUBTYPE_EPUB = 3;
    public static final int BOOK_SUBTYPE_LOCAL_TXT = 4;
    public static final int BOOK_SUBTYPE_LOCAL_EPUB = 5;

    /**
     * Neither this nor novelStatInfo is written to a Parcel. novelStatInfo starts as an empty
     * ParamMap and has no setter, so callers fill the instance returned by getNovelStatInfo.
     */
    private BookExtraInfo novelScInfo;
    private ParamMap novelStatInfo = new ParamMap();
    /**
     * One of the TYPE_ constants; it also decides which class loader reads payInfo back from a
     * Parcel, so it must be set before the object is parceled.
     */
    private int type;
    @BookSubType
    private int subType;
    private String bookId;
    private String bookSourceId;
    private String bookName;
    private String topClass;//分类
    private int bookFormat;
    private String imageUrl;
    private long commentCount;
    private String author;
    private String authorId;
    private String userId;
    private String filePath;
    private String brief;
    private String titlePageIntro;
    private String sourceId;
    private boolean hasRead;
    /**
     * Used as a key into chapterList by getCurChapter, not as a position in catalogInfoList.
     */
    private int currentChapterIndex;
    private @BookStatus
    String bookSerializeState;
    private long lastChapterUpdateTime;
    private long bookDownSize;
    private long tryReadSize;
    private boolean isOld;
    //折扣
    private String discount;
    //加架时间
    private long addTime;
    //分享地址
    private String shareUrl;
    //目录正序
    private boolean isCatalogSortAsc = true;
    //目录列表数据
    private transient List<CatalogInfo> catalogInfoList = new ArrayList<>();
    // 收费信息
    private PayInfo payInfo;
    //图书信息特征字段
    private FeatureInfo featureInfo;
    //本地保存的章节信息，这里只是为了保存方便起见，如果需要取章节内容，请使用getChapterInfo() 方法取
    private transient Map<Integer, ChapterInfo> chapterList;
    //本地保存的章节信息，key为章节标识
    private transient Map<String, ChapterInfo> chapterListWidthId;
    //图书阅读进度信息
    private BookProgressData bookProgressData;
    /**
     * Registries for appended views and inserted pages. ConcurrentHashMap rejects null keys and
     * values, and CopyOnWriteArrayList lets insertPageInfo remove entries while iterating a
     * snapshot. Being final and transient, they are never swapped out or parceled; callers change
     * only their contents through the methods below.
     */
    private final transient Map<String, AppendExtInfo> bookAppendExtInfoMap = new ConcurrentHashMap<>();
    private final transient Map<String, AppendExtInfo> insertPageInfoMap = new ConcurrentHashMap<>();
    private final transient List<InsertPageRule> insertPageInfoList = new CopyOnWriteArrayList<>();
    private final transient Map<String, AppendElementInfo> insertAppendElementMap = new ConcurrentHashMap<>();
    /**
     * 资源文件们的媒体类型
     */
    private String mimeType;
    //是否已经加载完毕
    private boolean isBookLoaded;
    //sdk目录列表数据
    private transient List<com.bravadex.android.readsdk.bean.CatalogInfo> sdkCatalogInfoList;
    //目录类型
    private int catalogUpdateType;
    //sdk的本地保存的章节具体信息，用通用的章节Model
    private transient Map<Integer, ReadPageInfo> sdkChapterList;
    private long freeReadLeftTime;
    private int readType;
    private String pageHomeUrl; // 首页url
    private transient KeyValueInfo readResourceInfo;
    private String docId; //文档id
    private String webNovelId;
    /**
     * Created lazily by getExtraInfo. Like mimeType, docId, source, fileSource, fileFormat,
     * checkupParams and categoryUrl, it is not written to a Parcel.
     */
    private Map<String, String> extraInfo;
    private int source;
    private String fileSource;
    private String fileFormat;
    private String checkupParams;
    private String categoryUrl;

    /**
     * Marker annotations for the type, status and subtype values. CLASS retention keeps them in
     * the class file but not at runtime, and they declare no value list, so nothing checks that a
     * value is one of the constants.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Type {
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface BookStatus {
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface BookSubType {

    }

    /**
     * Takes the required pay info and creates an empty FeatureInfo, so getFeatureInfo returns
     * non-null for objects built here; every other field keeps its default until set.
     */
    public ReadBookInfo(@NonNull PayInfo payInfo) {
        this.payInfo = payInfo;
        this.featureInfo = new FeatureInfo();
    }

    @Type
    public int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    @BookSubType
    public int getSubType() {
        return subType;
    }

    public void setSubType(@BookSubType int subType) {
        this.subType = subType;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public String getCheckupParams() {
        return checkupParams;
    }

    public void setCheckupParams(String checkupParams) {
        this.checkupParams = checkupParams;
    }

    public String getTopClass() {
        return topClass;
    }

    public void setTopClass(String topClass) {
        this.topClass = topClass;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookSourceId() {
        return bookSourceId;
    }

    public void setBookSourceId(String bookSourceId) {
        this.bookSourceId = bookSourceId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getWebNovelId() {
        return webNovelId;
    }

    public void setWebNovelId(String webNovelId) {
        this.webNovelId = webNovelId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookFormat() {
        return bookFormat;
    }

    public void setBookFormat(int bookFormat) {
        this.bookFormat = bookFormat;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTitlePageIntro() {
        return titlePageIntro;
    }

    public void setTitlePageIntro(String titlePageIntro) {
        this.titlePageIntro = titlePageIntro;
    }

    public List<CatalogInfo> getCatalogInfoList() {
        return catalogInfoList;
    }

    /**
     * Stores a new list holding the same elements, so later adds or removes on the caller's list
     * don't reach this object, while the element objects stay shared. Null clears the catalog,
     * which isEmptyCatalogList treats the same as an empty list.
     */
    public void setCatalogInfoList(List<? extends CatalogInfo> list) {
        if (list == null) {
            catalogInfoList = null;
        } else {
            catalogInfoList = new ArrayList<>(list);
            list.size();
        }
    }

    public boolean isEmptyCatalogList() {
        return catalogInfoList == null || catalogInfoList.isEmpty();
    }

    public boolean isCatalogSortAsc() {
        return isCatalogSortAsc;
    }

    public void setCatalogSortAsc(boolean catalogSortAsc) {
        isCatalogSortAsc = catalogSortAsc;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Deprecated
    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public void setCurrentChapterIndex(int currentChapterIndex) {
        this.currentChapterIndex = currentChapterIndex;
    }

    public String getBookSerializeState() {
        return bookSerializeState;
    }

    public void setBookSerializeState(String bookSerializeState) {
        this.bookSerializeState = bookSerializeState;
    }

    public long getLastChapterUpdateTime() {
        return lastChapterUpdateTime;
    }

    public void setLastChapterUpdateTime(long lastChapterUpdateTime) {
        this.lastChapterUpdateTime = lastChapterUpdateTime;
    }

    public long getBookDownSize() {
        return bookDownSize;
    }

    public void setBookDownSize(long bookDownSize) {
        this.bookDownSize = bookDownSize;
    }

    public long getTryReadSize() {
        return tryReadSize;
    }

    public void setTryReadSize(long tryReadSize) {
        this.tryReadSize = tryReadSize;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @NonNull
    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Returns the pay info's decrypt key, or null when payInfo is null, without throwing.
     */
    public DecryptKey getDecryptKey() {
        return payInfo == null ? null : payInfo.getDecryptKey();
    }

    @NonNull
    public FeatureInfo getFeatureInfo() {
        return featureInfo;
    }

    public BookProgressData getBookProgressData() {
        return bookProgressData;
    }

    public void setBookProgressData(BookProgressData bookProgressData) {
        this.bookProgressData = bookProgressData;
    }

    public BookExtraInfo getNovelScInfo() {
        return novelScInfo;
    }

    public void setNovelScInfo(BookExtraInfo novelScInfo) {
        this.novelScInfo = novelScInfo;
    }

    public ParamMap getNovelStatInfo() {
        return novelStatInfo;
    }

    @NonNull
    public List<com.bravadex.android.readsdk.bean.CatalogInfo> getSdkCatalogInfoList() {
        return sdkCatalogInfoList;
    }

    public void setSdkCatalogInfoList(List<com.bravadex.android.readsdk.bean.CatalogInfo> sdkCatalogInfoList) {
        this.sdkCatalogInfoList = sdkCatalogInfoList;
    }

    public Map<Integer, ReadPageInfo> getSdkChapterList() {
        return sdkChapterList;
    }

    public void setSdkChapterList(Map<Integer, ReadPageInfo> sdkChapterList) {
        this.sdkChapterList = sdkChapterList;
    }

    public int getCatalogUpdateType() {
        return catalogUpdateType;
    }

    public void setCatalogUpdateType(int catalogUpdateType) {
        this.catalogUpdateType = catalogUpdateType;
    }

    public long getFreeReadLeftTime() {
        return freeReadLeftTime;
    }

    public void setFreeReadLeftTime(long freeReadLeftTime) {
        this.freeReadLeftTime = freeReadLeftTime;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public String getPageHomeUrl() {
        return pageHomeUrl;
    }

    public void setPageHomeUrl(String pageHomeUrl) {
        this.pageHomeUrl = pageHomeUrl;
    }

    public KeyValueInfo getReadResourceInfo() {
        return readResourceInfo;
    }

    public void setReadResourceInfo(KeyValueInfo readResourceInfo) {
        this.readResourceInfo = readResourceInfo;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    /**
     * Marks one catalog entry paid by its position in catalogInfoList, then marks the matching
     * chapter using that entry's own chapter index as the key into chapterList. A null or empty
     * catalog, an out-of-range position or a null entry make it return without change. chapterList
     * must be set before calling with a valid position, since it is read without a null check.
     * Example: position 3 whose entry has chapter index 5 sets pay state 1 on
     * catalogInfoList.get(3) and on chapterList.get(5).
     */
    public void setSpecifyCatalogToPaid(int chapterIndex) {
        if (catalogInfoList != null && !catalogInfoList.isEmpty()) {
            if (chapterIndex < 0 || chapterIndex >= catalogInfoList.size()) {
                return;
            }
            CatalogInfo catalogInfo = catalogInfoList.get(chapterIndex);
            if (catalogInfo != null) {
                catalogInfo.setPayState(1);
                int index = catalogInfo.getChapterIndex();
                ChapterInfo chapterInfo = chapterList.get(index);
                if (chapterInfo != null) {
                    chapterInfo.setPayState(1);
                }
            }
        }
    }

    /**
     * Sets pay state 1 on every catalog entry; the cached chapters are left alone,
     * updateAllChapterToPaid handles those.
     */
    public void updateAllCatalogToPaid() {
        if (catalogInfoList != null && !catalogInfoList.isEmpty()) {
            for (CatalogInfo catalogInfo : catalogInfoList) {
                catalogInfo.setPayState(1);
            }
        }
    }

    /**
     * Marks every cached chapter paid and also sets its chapter type to the string "1"; catalog
     * entries are not touched.
     */
    public void updateAllChapterToPaid() {
        if (chapterList != null && !chapterList.isEmpty()) {
            for (Map.Entry<Integer, ChapterInfo> entry : chapterList.entrySet()) {
                ChapterInfo chapterInfo = entry.getValue();
                chapterInfo.setPayState(1);
                chapterInfo.setChapterType(String.valueOf(1));
            }
        }
    }

    /**
     * Sets download state 1 on each catalog entry whose chapter index matches. The early return
     * needs the catalog sorted by ascending chapter index; with unsorted input, entries after the
     * first larger index are never checked. Example: indexes 1, 2, 2, 3 and chapterIndex 2 mark
     * both 2 entries and stop at 3.
     */
    public void updateCatalogDownload(int chapterIndex) {
        if (catalogInfoList != null && !catalogInfoList.isEmpty()) {
            for (CatalogInfo catalogInfo : catalogInfoList) {
                if (catalogInfo.getChapterIndex() == chapterIndex) {
                    catalogInfo.setDownloadState(1);
                    continue;
                }
                // 目录按章节序号递增，超过后无需再找
                if (catalogInfo.getChapterIndex() > chapterIndex) {
                    return;
                }
            }
        }
    }

    /**
     * Looks up currentChapterIndex as a key of chapterList; returns null when no chapter map is
     * set or the key is absent.
     */
    public ChapterInfo getCurChapter() {
        ChapterInfo ci = null;
        if (chapterList == null) {
            return null;
        }
        ci = chapterList.get(currentChapterIndex);
        return ci;
    }

    /**
     * Same lookup by an explicit chapter index; getChapterInfo(String) does the matching lookup in
     * chapterListWidthId by chapter id.
     */
    public ChapterInfo getChapterInfo(int chapterIndex) {
        if (chapterList == null) {
            return null;
        }
        return chapterList.get(chapterIndex);
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Creates a HashMap on first use, so this never returns null; after setExtraInfo(null) the
     * next call starts a fresh empty map.
     */
    public Map<String, String> getExtraInfo() {
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        return extraInfo;
    }

    /**
     * Null keys are dropped silently; the value is stored as given.
     */
    public void addExtraInfo(String key, String value) {
        if (key == null) {
            return;
        }
        getExtraInfo().put(key, value);
    }

    public void setChapterList(Map<Integer, ChapterInfo> chapterList) {
        this.chapterList = chapterList;
    }

    public Map<Integer, ChapterInfo> getChapterList() {
        return chapterList;
    }

    public Map<String, ChapterInfo> getChapterListWidthId() {
        return chapterListWidthId;
    }

    public void setChapterListWidthId(Map<String, ChapterInfo> chapterListWidthId) {
        this.chapterListWidthId = chapterListWidthId;
    }

    public ChapterInfo getChapterInfo(String chapterId) {
        if (chapterListWidthId == null) {
            return null;
        }
        return chapterListWidthId.get(chapterId);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isBookLoaded() {
        return isBookLoaded;
    }

    public void setBookLoaded(boolean bookLoaded) {
        isBookLoaded = bookLoaded;
    }

    /**
     * Returns the live map, not a copy, so callers' changes affect what getAppendElementInfoList
     * and the support flag see.
     */
    public Map<String, AppendExtInfo> getBookAppendExtInfoList() {
        return bookAppendExtInfoMap;
    }

    public void clearAppendExtInfoList() {
        bookAppendExtInfoMap.clear();
    }

    public void removeAppendExtInfo(final String bookAppendExtInfoKey) {
        bookAppendExtInfoMap.remove(bookAppendExtInfoKey);
    }

    /**
     * Replaces any entry with the same key; a null key or value throws, since ConcurrentHashMap
     * rejects nulls.
     */
    public void appendExtInfo(final String bookAppendExtInfoKey, final AppendExtInfo bookAppendExtInfo) {
        bookAppendExtInfoMap.put(bookAppendExtInfoKey, bookAppendExtInfo);
    }

    /**
     * Clears first, so null or empty input leaves the registry empty rather than unchanged.
     */
    public void appendAllExtInfo(final Map<String, AppendExtInfo> bookAppendExtInfos) {
        bookAppendExtInfoMap.clear();
        if (bookAppendExtInfos == null || bookAppendExtInfos.isEmpty()) {
            return;
        }
        bookAppendExtInfoMap.putAll(bookAppendExtInfos);
    }

    /**
     * Builds a new list in two parts: each non-null element registered through appendElement,
     * then, only when landscape is supported and scroll is not, one generated element per key of
     * bookAppendExtInfoMap with start index 0, interval 0, priority 0 and both support flags
     * false. Order inside each part follows map iteration. Example: two appended elements and
     * three ext-info keys give 5 items for (true, false) and 2 for any other pair.
     */
    public List<AppendElementInfo> getAppendElementInfoList(boolean isSupportLandscape, boolean isSupportScroll) {
        final ArrayList<AppendElementInfo> list = new ArrayList<>();
        if (!insertAppendElementMap.isEmpty()) {
            for (Map.Entry<String, AppendElementInfo> entry : insertAppendElementMap.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                list.add(entry.getValue());
            }
        }
        if (bookAppendExtInfoMap.isEmpty()) {
            return list;
        }
        for (Map.Entry<String, AppendExtInfo> entry : bookAppendExtInfoMap.entrySet()) {
            final String pageKey = entry.getKey();
            if (isSupportLandscape && !isSupportScroll) {
                AppendElementInfo item = new AppendElementInfo();
                item.setKey(pageKey);
                item.setStartIndex(0);
                item.setInterval(0);
                item.setSupportLandscape(false);
                item.setSupportScroll(false);
                item.setPriority(0);

                list.add(item);
            }
        }

        return list;
    }

    public void deleteAppendElement(String key) {
        insertAppendElementMap.remove(key);
    }

    public void appendElement(String key, AppendElementInfo item) {
        insertAppendElementMap.put(key, item);
    }

    /**
     * Replaces the whole key map; null or empty input clears it.
     */
    public void insertPageInfo(Map<String, AppendExtInfo> bookAppendExtInfoList) {
        insertPageInfoMap.clear();
        if (bookAppendExtInfoList == null || bookAppendExtInfoList.isEmpty()) {
            return;
        }
        insertPageInfoMap.putAll(bookAppendExtInfoList);
    }

    /**
     * Adds or overwrites one key without touching the other keys or the rule list.
     */
    public void insertPageInfo(String bookAppendExtInfoKey, AppendExtInfo bookAppendExtInfo) {
        insertPageInfoMap.put(bookAppendExtInfoKey, bookAppendExtInfo);
    }

    /**
     * Adds rules one at a time, first removing any stored rule with an equal key; TextUtils.equals
     * makes two null keys match. Because each rule is already in the list when the next input rule
     * is checked, a later rule in the same input replaces an earlier one with the same key.
     * Removing inside the loop works because the CopyOnWriteArrayList iterator walks a snapshot.
     */
    public void insertPageInfo(List<InsertPageRule> list) {
        if (list != null && !list.isEmpty()) {
            for (InsertPageRule bean : list) {
                if (bean == null) {
                    continue;
                }
                for (InsertPageRule bean2 : insertPageInfoList) {
                    if (bean2 == null) {
                        continue;
                    }
                    if (TextUtils.equals(bean.getKey(), bean2.getKey())) {
                        insertPageInfoList.remove(bean2);
                    }
                }
                insertPageInfoList.add(bean);
            }
        }
    }

    /**
     * Single-rule form of the same replace-by-key step; a null rule is ignored.
     */
    public void insertPageInfo(InsertPageRule bean) {
        if (bean == null) {
            return;
        }
        for (InsertPageRule bean2 : insertPageInfoList) {
            if (bean2 == null) {
                continue;
            }
            if (TextUtils.equals(bean.getKey(), bean2.getKey())) {
                insertPageInfoList.remove(bean2);
            }
        }
        insertPageInfoList.add(bean);
    }

    /**
     * Returns the live map filled by insertPageInfo(Map) and insertPageInfo(String,
     * AppendExtInfo), not the rule list.
     */
    public Map<String, AppendExtInfo> getInsertPageInfoList() {
        return insertPageInfoMap;
    }

    /**
     * Returns null when no rules are stored. Otherwise it returns a new list of the non-null rules
     * when scroll is supported, and an empty list when it is not, because every rule is skipped
     * then.
     */
    public List<InsertPageRule> getInsertPageInfoList(boolean isSupportScroll) {
        if (insertPageInfoList == null || insertPageInfoList.isEmpty()) {
            return null;
        }

        ArrayList<InsertPageRule> list = new ArrayList<>();
        for (InsertPageRule bean : insertPageInfoList) {
            if (bean == null || !isSupportScroll) {
                continue;
            }
            list.add(bean);
        }
        return list;
    }
    /**
     * With no keys in insertPageInfoMap it returns the rule-list result as is, which may be null.
     * Otherwise, when scroll is supported, it makes one rule per key with start index 0 and
     * interval 0 and appends the stored rules after them; without scroll support the result is an
     * empty list, not null. Example: two keys and one stored rule give three rules for true.
     */
    public List<InsertPageRule> getInsertPageInfo(boolean isSupportScroll) {
        if (insertPageInfoMap.isEmpty()) {
            return getInsertPageInfoList(isSupportScroll);
        }

        final ArrayList<InsertPageRule> list = new ArrayList<>();
        for (Map.Entry<String, AppendExtInfo> entry : insertPageInfoMap.entrySet()) {
            final String pageKey = entry.getKey();
            if (isSupportScroll) {
                InsertPageRule item = new InsertPageRule();
                item.setKey(pageKey);
                item.setStartIndex(0);
                item.setInterval(0);
                list.add(item);
            }
        }

        // This local hides the field of the same name and holds the filtered copy, not the stored
        // list.
        List<InsertPageRule> insertPageInfoList = getInsertPageInfoList(isSupportScroll);
        if (insertPageInfoList != null && !insertPageInfoList.isEmpty()) {
            list.addAll(insertPageInfoList);
        }
        return list;
    }

    /**
     * Merges both ext-info maps into one, with insertPageInfoMap winning on shared keys. An empty
     * merge returns ALL (3). Any entry makes the loop clear all three flags without reading the
     * entry, so a non-empty merge returns NONE (4); this method returns only ALL or NONE.
     */
    private int getAppendViewSupportFlag() {
        final Map<String, AppendExtInfo> boot = new ConcurrentHashMap<>();
        boot.putAll(bookAppendExtInfoMap);
        boot.putAll(insertPageInfoMap);
        if (boot.isEmpty()) {
            return FLAG_APPENDVIEW_ALL_SUPPORT_ALL;
        }

        boolean isAllSupprtAll = true;
        boolean isAllSupportScrollMode = true;
        boolean isAllSupportLandscape = true;
        for (Map.Entry<String, AppendExtInfo> entry : boot.entrySet()) {
            isAllSupprtAll = isAllSupportScrollMode = isAllSupportLandscape = false;
        }

        if (isAllSupprtAll) {
            return FLAG_APPENDVIEW_ALL_SUPPORT_ALL;
        } else if (isAllSupportScrollMode) {
            return FLAG_APPENDVIEW_ALL_SUPPORT_SCROLLMODE;
        } else if (isAllSupportLandscape) {
            return FLAG_APPENDVIEW_ALL_SUPPORT_LANDSCAPE;
        }
        return FLAG_APPENDVIEW_ALL_SUPPORT_NONE;
    }

    /**
     * True for ALL or SCROLLMODE. Given how the flag is computed, this currently gives the same
     * answer as hasAllAppendSupportAll.
     */
    public boolean hasAllAppendSupportScrollMode() {
        int flag = getAppendViewSupportFlag();
        return flag == FLAG_APPENDVIEW_ALL_SUPPORT_SCROLLMODE || hasAllAppendSupportAll();
    }

    /**
     * True for ALL or LANDSCAPE; like the scroll check, it reduces to hasAllAppendSupportAll with
     * the current flag logic.
     */
    public boolean hasAllAppendSupportLandScape() {
        int flag = getAppendViewSupportFlag();
        return flag == FLAG_APPENDVIEW_ALL_SUPPORT_LANDSCAPE || hasAllAppendSupportAll();
    }

    /**
     * True when either ext-info map holds at least one entry, since any entry drives the flag to
     * NONE.
     */
    public boolean isAppendNotSupportLandScapeAndScrollMode() {
        int flag = getAppendViewSupportFlag();
        return flag == FLAG_APPENDVIEW_ALL_SUPPORT_NONE;
    }

    /**
     * True only when both ext-info maps are empty, the one case where the flag is ALL.
     */
    public boolean hasAllAppendSupportAll() {
        int flag = getAppendViewSupportFlag();
        return flag == FLAG_APPENDVIEW_ALL_SUPPORT_ALL;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added to one must go
     * in the same place in the other. type is read first so the pay info branch can choose a
     * loader. Field initializers still run, so the transient collections come back empty and
     * novelStatInfo as a new ParamMap, while chapter maps, extraInfo and the other unwritten
     * fields stay null or zero.
     */
    protected ReadBookInfo(Parcel in) {
        type = in.readInt();
        subType = in.readInt();
        topClass = in.readString();
        bookFormat = in.readInt();
        bookId = in.readString();
        bookSourceId = in.readString();
        bookName = in.readString();
        imageUrl = in.readString();
        commentCount = in.readLong();
        author = in.readString();
        authorId = in.readString();
        userId = in.readString();
        filePath = in.readString();
        brief = in.readString();
        titlePageIntro = in.readString();
        sourceId = in.readString();
        hasRead = in.readByte() != 0;
        currentChapterIndex = in.readInt();
        bookSerializeState = in.readString();
        lastChapterUpdateTime = in.readLong();
        bookDownSize = in.readLong();
        tryReadSize = in.readLong();
        isOld = in.readByte() != 0;
        discount = in.readString();
        addTime = in.readLong();
        isCatalogSortAsc = in.readByte() != 0;
        shareUrl = in.readString();
        // NovelPayInfo's loader is used for TYPE_ONLINE_VIRTUAL, EpubPayInfo's for
        // TYPE_ONLINE_EPUB and PayInfo's otherwise. The parcel records the concrete class name, so
        // the chosen loader must be able to load that class.
        if (type == TYPE_ONLINE_VIRTUAL) {
            payInfo = in.readParcelable(NovelPayInfo.class.getClassLoader());
        } else if (type == TYPE_ONLINE_EPUB) {
            payInfo = in.readParcelable(EpubPayInfo.class.getClassLoader());
        } else {
            payInfo = in.readParcelable(PayInfo.class.getClassLoader());
        }
        featureInfo = in.readParcelable(FeatureInfo.class.getClassLoader());
        bookProgressData = in.readParcelable(BookProgressData.class.getClassLoader());
        isBookLoaded = in.readByte() != 0;
        freeReadLeftTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the Parcel constructor: booleans go out as a byte 1 or 0, and payInfo,
        // featureInfo and bookProgressData as nested Parcelables, which a null value also
        // survives.
        dest.writeInt(type);
        dest.writeInt(subType);
        dest.writeString(topClass);
        dest.writeInt(bookFormat);
        dest.writeString(bookId);
        dest.writeString(bookSourceId);
        dest.writeString(bookName);
        dest.writeString(imageUrl);
        dest.writeLong(commentCount);
        dest.writeString(author);
        dest.writeString(authorId);
        dest.writeString(userId);
        dest.writeString(filePath);
        dest.writeString(brief);
        dest.writeString(titlePageIntro);
        dest.writeString(sourceId);
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeInt(currentChapterIndex);
        dest.writeString(bookSerializeState);
        dest.writeLong(lastChapterUpdateTime);
        dest.writeLong(bookDownSize);
        dest.writeLong(tryReadSize);
        dest.writeByte((byte) (isOld ? 1 : 0));
        dest.writeString(discount);
        dest.writeLong(addTime);
        dest.writeByte((byte) (isCatalogSortAsc ? 1 : 0));
        dest.writeString(shareUrl);
        dest.writeParcelable(payInfo, flags);
        dest.writeParcelable(featureInfo, flags);
        dest.writeParcelable(bookProgressData, flags);
        dest.writeByte((byte) (isBookLoaded ? 1 : 0));
        dest.writeLong(freeReadLeftTime);
    }

    /**
     * Required by Parcelable; each call builds a new object through the Parcel constructor.
     */
    public static final Creator<ReadBookInfo> CREATOR = new Creator<ReadBookInfo>() {
        @Override
        public ReadBookInfo createFromParcel(Parcel in) {
            return new ReadBookInfo(in);
        }

        @Override
        public ReadBookInfo[] newArray(int size) {
            return new ReadBookInfo[size];
        }
    };

    /**
     * Returns an empty Bookmark instead of null when no progress has been set, so callers always
     * get an object.
     */
    public Bookmark toBookmark() {
        if (bookProgressData == null) {
            return new Bookmark();
        }
        return bookProgressData.toBookmark();
    }

    /**
     * Books match only with the same type; local books are then compared by file path, all others
     * by book id. TextUtils.equals treats two nulls as equal, so two local books without a path
     * count as the same book.
     */
    public boolean isSameBook(ReadBookInfo that) {
        if (that == null) {
            return false;
        }

        if (getType() != that.getType()) {
            return false;
        }

        if (getType() == TYPE_LOCAL) {
            return TextUtils.equals(getFilePath(), that.getFilePath());
        }

        return TextUtils.equals(getBookId(), that.getBookId());
    }
}
