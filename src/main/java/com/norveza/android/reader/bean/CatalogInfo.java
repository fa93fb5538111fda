/*
 * A mutable bean for one chapter entry of a book's catalog: ids, name, index, price and size,
 * content and source URLs, download and read-head download states, pay mode, state and type, shelf
 * status, update time and an aesKey string. Values go in through setters and come back through
 * getters; besides field defaults (bookType 1, and 0 for the pay and read-head fields) there is no
 * setup. isOnShelf and toString are the only methods that work anything out.
 */
package com.norveza.android.reader.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CatalogInfo {
    private String aesKey;
    private String bookId;
    private String bookName;
    private String chapterId;
    private int chapterIndex;
    private String chapterName;
    private String chapterPrice;
    private int chapterSize;
    private String chapterSourceUrl;
    private int chapterState;
    private String chapterUrl;
    private int downloadState;
    /**
     * Marked with ShelfStatus, a marker of CLASS retention that stays in the bytecode but is not
     * readable at run time; it declares no allowed values.
     */
    @ShelfStatus
    private int shelfStatus;
    /**
     * Starts at 1 unless setBookType is called.
     */
    private int bookType = 1;

    /**
     * Marker for pay-type ints on setPayType and getPayType; with CLASS retention it cannot be
     * seen through reflection at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface PayType {
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface ShelfStatus {
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * originalPrice and the pay fields are declared further down; Java allows a field to be
     * declared after the methods that use it.
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public void setPayType(@PayType int payType) {
        this.payType = payType;
    }

    public void setReadHeadDownloadState(int readHeadDownloadState) {
        this.readHeadDownloadState = readHeadDownloadState;
    }

    public void setShelfStatus(@ShelfStatus int shelfStatus) {
        this.shelfStatus = shelfStatus;
    }

    /**
     * The pay and read-head fields are 0 until a setter runs.
     */
    private int payMode = 0;
    private int payState = 0;
    private int payType = 0;
    private String originalPrice;
    private int readHeadDownloadState = 0;
    private long updateTime = 0;

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public void setChapterSize(int chapterSize) {
        this.chapterSize = chapterSize;
    }

    public void setChapterSourceUrl(String chapterSourceUrl) {
        this.chapterSourceUrl = chapterSourceUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setChapterState(int chapterState) {
        this.chapterState = chapterState;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public int getBookType() {
        return this.bookType;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public String getChapterPrice() {
        return this.chapterPrice;
    }

    public String getChapterUrl() {
        return this.chapterUrl;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public String getOriginalPrice() {
        return this.originalPrice;
    }

    public int getPayMode() {
        return this.payMode;
    }

    public int getPayState() {
        return this.payState;
    }

    @PayType
    public int getPayType() {
        return this.payType;
    }

    @ShelfStatus
    public int getShelfStatus() {
        return this.shelfStatus;
    }

    public int getChapterSize() {
        return this.chapterSize;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isOnShelf() {
        // Only shelfStatus 1 counts as on the shelf; the 0 of a fresh object, or any other value,
        // gives false.
        return this.shelfStatus == 1;
    }

    @Override
    public String toString() {
        // chapterKey prints as null and startIndex, endIndex and chapterType as 0, all as fixed
        // text; bookName, chapterSize, payType, bookType and updateTime do not appear.
        return "CatalogInfo{chapterIndex=" + this.chapterIndex + ", bookID='" + this.bookId + "', chapterID='" + this.chapterId + "', chapterName='" + this.chapterName + "', chapterState=" + this.chapterState + ", downloadState=" + this.downloadState + ", payMode=" + this.payMode + ", chapterPrice='" + this.chapterPrice + "', payState=" + this.payState + ", chapterUrl='" + this.chapterUrl + "', chapterSourceUrl='" + this.chapterSourceUrl + "', chapterKey='" + ((String) null) + "', startIndex=0, endIndex=0, chapterType=0, readHeadDownloadState=" + this.readHeadDownloadState + ", aesKey='" + this.aesKey + "', originalPrice=" + this.originalPrice + ", shelf=" + this.shelfStatus + '}';
    }
}
