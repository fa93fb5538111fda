/*
 * Holds one catalog entry of a book as plain in-memory fields with getters and setters, plus
 * helpers that find or delete the chapter's cached file. The cache file path is the folder from
 * NovelFileHelper.buildCachePath(sourceBookId), followed by sourceChapterId and the .sqc suffix.
 * hasCached() and clearCached() build that path only when both ids are non-empty. Without a
 * folder, hasCached(String) falls back to whether offlineFilePath is set. String fields start as
 * empty strings and prices as "0", but the setters store whatever they are given, null included.
 */
package com.uc.application.novel.model.domain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;

import java.io.File;

import app.files.FileUtils2;

/**
 * 书籍里一条目录（章节）
 */
public class TelvoViaItem {

    /**
     * Values for payMode. isFree treats only PAY_MODE_FREE as free without a purchase, so 1, 3 and
     * any other value also need hasPayed.
     */
    public static final int PAY_MODE_FREE = 0; // 免费章节
    public static final int PAY_MODE_CHARGE_BOOK = 1; // 整本付费章节
    public static final int PAY_MODE_CHARGE_CHARACTER = 3; // 按字付费章节

    private String contentKey = "";

    private int itemId;

    // 所属书籍ID
    private String bookId = "";

    // 书籍的原始ID
    private String sourceBookId = "";

    // 章节ID
    private String chapterId = "";

    // 原始章节ID
    private String sourceChapterId = "";

    // 章节名
    private String chapterName = "";

    // book index start and index_end
    private int indexStart;

    private int indexEnd;

    // 章节的CDN下载地址，缺省无
    private String CDNUrl = "";

    // 章节内容存放的本地路径
    private String offlineFilePath = "";

    // 章节索引位置
    private int itemIndex = 0;

    // 章节阅读顺序索引
    private int readingIndex = 0;

    // 是否为新章节
    private boolean isNewChapter = false;

    // 章节更新时间
    private long updateTime = 0;

    // 章节到期时间
    private long expiredTime = 0;

    // 上一章
    private String prevUrl = "";

    // 下一章
    private String nextUrl = "";

    // 是否购买过
    private boolean hasPayed = false;

    // 章节的支付模式，见 PAY_MODE_*
    private int payMode = 0;

    // 章节价格
    private String chapterPrice = "0";

    // 实际支付价格
    private String belmeVelPrice = "0";

    /**
     * Only stored and returned through setLevel and getLevel; no method here interprets it.
     */
    private int level;

    // 目录项类型
    private int catalogItemType = 0;

    // 查看目录的URL
    private String dirUrl = "";

    // 购买章节的URL
    private String buyUrl = "";

    // 短篇url
    private String shortContentUrl = "";

    // 短篇索引
    private int shortCtIndexStart = 0;
    private int shortCtIndexEnd = 0;

    /**
     * Only stored and reported through setEncrypt and isEncrypt; no method in this class reads
     * content, encrypted or not.
     */
    private boolean isEncrypt = false;

    // 章节数据来源
    private int dataFrom = 0;

    /**
     * 清除该章节的本地缓存文件
     */
    public void clearCached() {
        // Both ids must be non-empty, or nothing is deleted. The getter turns a null sourceBookId
        // into an empty string, and a null sourceChapterId also fails the TextUtils.isEmpty check.
        String sid = this.getSourceBookId();
        String cid = this.getSourceChapterId();
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(cid)) {
            String cacheFolder = NovelFileHelper.buildCachePath(sid);
            // The path is built by plain concatenation, so the file lies inside the folder only if
            // the folder string ends with a separator. For sourceBookId b1 and sourceChapterId c9,
            // the path is the b1 cache folder followed by c9.sqc.
            String cachedChapterPath = cacheFolder + cid + ".sqc";
            File file = new File(cachedChapterPath);
            NovelFileHelper.deleteRecursively(file);
        }
    }
    
    /**
     * 获取所属书籍唯一标识Id
     */
    @NonNull
    public String getBookId() {
        // Never returns null, even after setBookId(null).
        return bookId == null ? "" : bookId;
    }

    /*
     * 购买章节的链接
     */
    public String getBuyUrl() {
        return buyUrl;
    }

    public String getCDNUrl() {
        return CDNUrl;
    }

    public int getCatalogItemType() {
        return catalogItemType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getBelmeVelPrice() {
        return belmeVelPrice;
    }

    public String getChapterPrice() {
        return chapterPrice;
    }

    public String getContentKey() {
        return contentKey;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public String getDirUrl() {
        return dirUrl;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public int getIndexEnd() {
        return indexEnd;
    }

    public int getIndexStart() {
        return indexStart;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public int getLevel() {
        return level;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public String getOfflineFilePath() {
        return offlineFilePath;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public int getReadingIndex() {
        return readingIndex;
    }

    public String getShortContentUrl() {
        return shortContentUrl;
    }

    public int getShortCtIndexEnd() {
        return shortCtIndexEnd;
    }

    public int getShortCtIndexStart() {
        return shortCtIndexStart;
    }

    /*
     * 获取原始所属书籍唯一标识Id
     */
    @NonNull
    public String getSourceBookId() {
        return sourceBookId == null ? "" : sourceBookId;
    }

    public String getSourceChapterId() {
        return sourceChapterId;
    }

    /**
     * 章节更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns chapterPrice, the same value as getChapterPrice(), not belmeVelPrice.
     */
    public String getUserChapterPrice() {
        return chapterPrice;
    }

    /**
     * 判断章节是否已缓存
     */
    public boolean hasCached() {
        // Stays null when either id is empty, which makes hasCached(String) check offlineFilePath
        // instead.
        String rootCacheFolder = null;
        String sid = this.getSourceBookId();
        String cid = this.getSourceChapterId();
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(cid)) {
            rootCacheFolder = NovelFileHelper.buildCachePath(sid);
        }
        return hasCached(rootCacheFolder);
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * 章节是否免费或已购买
     */
    public boolean isFree() {
        // A chapter counts as free when payMode is PAY_MODE_FREE or it has been bought. For
        // example, payMode 3 gives false while hasPayed is false and true once hasPayed is true.
        return payMode == PAY_MODE_FREE || hasPayed;
    }

    public boolean isHasPayed() {
        return hasPayed;
    }

    public boolean isNewChapter() {
        return isNewChapter;
    }

    /*
     * 设置所属书籍唯一标识Id
     */
    public void setBookId(String bookId) {
        // No null check here; getBookId hides a stored null by returning an empty string.
        this.bookId = bookId;
    }

    /*
     * 设置购买章节的链接
     */
    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    /**
     * 设置CDN下载地址
     */
    public void setCDNUrl(String CDNUrl) {
        this.CDNUrl = CDNUrl;
    }

    public void setCatalogItemType(int catalogItemType) {
        this.catalogItemType = catalogItemType;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * 章节名
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setBelmeVelPrice(String belmeVelPrice) {
        this.belmeVelPrice = belmeVelPrice;
    }

    /*
     *  设定章节价格
     */
    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public void setDirUrl(String dirUrl) {
        this.dirUrl = dirUrl;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setHasPayed(boolean hasPayed) {
        this.hasPayed = hasPayed;
    }

    public void setIndexEnd(int indexEnd) {
        this.indexEnd = indexEnd;
    }

    public void setIndexStart(int indexStart) {
        this.indexStart = indexStart;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNewChapter(boolean isNewChapter) {
        this.isNewChapter = isNewChapter;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setOfflineFilePath(String offlineFilePath) {
        this.offlineFilePath = offlineFilePath;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public void setReadingIndex(int readingIndex) {
        this.readingIndex = readingIndex;
    }

    public void setShortContentUrl(String shortContentUrl) {
        this.shortContentUrl = shortContentUrl;
    }

    public void setShortCtIndexEnd(int shortCtIndexEnd) {
        this.shortCtIndexEnd = shortCtIndexEnd;
    }

    public void setShortCtIndexStart(int shortCtIndexStart) {
        this.shortCtIndexStart = shortCtIndexStart;
    }

    /*
     *  设置原始所属书籍唯一标识Id
     */
    public void setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public void setSourceChapterId(String sourceChapterId) {
        this.sourceChapterId = sourceChapterId;
    }

    /**
     * 设置章节更新时间
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Lists the ids, name, offline path, indexes and pay state only; the other URLs, the prices
     * and the times are left out.
     */
    @Override
    public String toString() {
        return "TelvoViaItem{" +
                "itemId=" + itemId +
                ", contentKey='" + contentKey + '\'' +
                ", bookId='" + bookId + '\'' +
                ", sourceBookId='" + sourceBookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", sourceChapterId='" + sourceChapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", offlineFilePath='" + offlineFilePath + '\'' +
                ", itemIndex=" + itemIndex +
                ", readingIndex=" + readingIndex +
                ", isNewChapter=" + isNewChapter +
                ", hasPayed=" + hasPayed +
                ", payMode=" + payMode +
                '}';
    }

    /**
     * 有缓存目录时检查章节缓存文件，否则看是否有离线文件路径
     */
    public boolean hasCached(String rootCacheFolder) {
        // With a folder, only the .sqc file counts and a set offlineFilePath is ignored. Without
        // one, a non-empty offlineFilePath counts even if no file exists at that path.
        if (!TextUtils.isEmpty(rootCacheFolder)) {
            String cachePath = rootCacheFolder + sourceChapterId + ".sqc";
            return FileUtils2.fileExists(cachePath);
        } else {
            return !TextUtils.isEmpty(offlineFilePath);
        }
    }
}
