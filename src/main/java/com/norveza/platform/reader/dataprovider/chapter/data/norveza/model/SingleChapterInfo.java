/*
 * Holds one chapter's fields as the server sends them, with pay codes and prices as strings and
 * order, status and shelf as ints. SingleChapterData.convertToChapterInfo reads it to build an
 * AuthorChapterInfo. It uses the pay mode with the read-unlock flag, the shelf, bought and
 * free-read flags, the Base64 content, the URL suffix, the prices and the 1-based order id. Values
 * are stored as given, with no checks.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.norveza.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * ChapterInfo数据结构
 */
@Keep
public class SingleChapterInfo {
    /**
     * 章节ID
     */
    private String chapterId;
    /**
     * 章节名称
     */
    private String chapterName;
    /**
     * 支付状态
     */
    private String payStatus;
    /**
     * 付费模式：0 免费，1 全本收费 3 千字点阅
     */
    private String payMode;
    /**
     * 章节价格
     */
    private String chapterPrice;
    /**
     * 章节原价
     */
    private String oriPrice;
    /**
     * 章节坐标id（这是服务器的坐标，从1开始，本地则从0开始）
     */
    private int chapterOrderId;
    /**
     * 章节发布状态
     */
    private int status;
    /**
     * 是否上架：1是
     */
    private int shelf;
    /**
     * 内容
     */
    private String content;
    /**
     * 缓存地址
     */
    private String shortContUrlSuffix;
    /**
     * 章节后缀
     */
    private String contUrlSuffix;
    /**
     * 是否已购买该章节
     */
    private boolean isBuy;
    /**
     * 是否免费阅读
     */
    private boolean isFreeRead;
    /**
     * 是否已经完成阅读的解锁了
     */
    private boolean isReadUnLock;
    /**
     * 作者说
     */
    private String authorWords;
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Server code "0", "1" or "3"; SingleChapterData.convertCatalogPayMode turns it into the local
     * pay mode.
     */
    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    /**
     * Used as the discount price in the converted AuthorChapterInfo, while getOriPrice gives the
     * original price.
     */
    public String getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    /**
     * Conversion subtracts one, so order id 1 becomes chapter index 0 and order id 12 becomes
     * index 11.
     */
    public int getChapterOrderId() {
        return chapterOrderId;
    }

    public void setChapterOrderId(int chapterOrderId) {
        this.chapterOrderId = chapterOrderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Conversion treats only the value 1 as shelved.
     */
    public int getShelf() {
        return shelf;
    }

    public void setShelf(int shelf) {
        this.shelf = shelf;
    }

    /**
     * Base64 text; when it is non-empty, conversion decodes it into the author-say URL and also
     * builds the chapter URL.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortContUrlSuffix() {
        return shortContUrlSuffix;
    }

    public void setShortContUrlSuffix(String shortContUrlSuffix) {
        this.shortContUrlSuffix = shortContUrlSuffix;
    }

    /**
     * Appended to the free or the charge URL prefix held by SingleChapterData.
     */
    public String getContUrlSuffix() {
        return contUrlSuffix;
    }

    public void setContUrlSuffix(String contUrlSuffix) {
        this.contUrlSuffix = contUrlSuffix;
    }

    /**
     * Marks the chapter as bought: conversion sets pay state 1 and, on a shelved book, chapter
     * type "1".
     */
    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * Chooses the free URL prefix over the charge one, and on a shelved book makes the chapter
     * type readable ("1") even when the chapter is not bought.
     */
    public boolean isFreeRead() {
        return isFreeRead;
    }

    public void setFreeRead(boolean freeRead) {
        isFreeRead = freeRead;
    }

    /**
     * Changes the mapped pay mode: code "1" gives 0 instead of 1, and code "3" gives 3 instead of
     * 2.
     */
    public boolean isReadUnLock() {
        return isReadUnLock;
    }

    public void setReadUnLock(boolean readUnLock) {
        isReadUnLock = readUnLock;
    }

    public String getAuthorWords() {
        return authorWords;
    }

    public void setAuthorWords(String authorWords) {
        this.authorWords = authorWords;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SingleChapterInfo that = (SingleChapterInfo) o;
        // Strings are compared with TextUtils.equals, so null equals null; chapterOrderId, shelf
        // and isReadUnLock are left out, so two infos that differ only in those fields are equal.
        return TextUtils.equals(this.chapterId, that.chapterId)
                && TextUtils.equals(this.chapterName, that.chapterName)
                && TextUtils.equals(this.payStatus, that.payStatus)
                && TextUtils.equals(this.payMode, that.payMode)
                && TextUtils.equals(this.chapterPrice, that.chapterPrice)
                && TextUtils.equals(this.oriPrice, that.oriPrice)
                && this.status == that.status
                && TextUtils.equals(this.content, that.content)
                && TextUtils.equals(this.shortContUrlSuffix, that.shortContUrlSuffix)
                && TextUtils.equals(this.contUrlSuffix, that.contUrlSuffix)
                && this.isBuy == that.isBuy
                && this.isFreeRead == that.isFreeRead
                && TextUtils.equals(this.authorWords, that.authorWords);
    }

    @Override
    public String toString() {
        // content and isFreeRead are left out of the text, and shelf is printed inside quotes even
        // though it is an int.
        return "ChapterInfo{" +
                "chapterId='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", payMode='" + payMode + '\'' +
                ", chapterPrice='" + chapterPrice + '\'' +
                ", oriPrice='" + oriPrice + '\'' +
                ", chapterOrderId=" + chapterOrderId +
                ", status=" + status +
                ", shelf='" + shelf + '\'' +
                ", shortContUrlSuffix='" + shortContUrlSuffix + '\'' +
                ", contUrlSuffix='" + contUrlSuffix + '\'' +
                ", isBuy=" + isBuy +
                ", isReadUnLock=" + isReadUnLock +
                ", authorWords='" + authorWords + '\'' +
                '}';
    }
}
