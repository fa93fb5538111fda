/*
 * Holds book-level data for the catalog: identity and source, name, author, cover and word count,
 * charge and free-read flags, and visibility switches. It also holds catalog size and update
 * markers, ticket and reward switches, and the list of catalog entries. Each field has one getter
 * and one setter that store and return values as given, with no checks and no derived values.
 * Unset numbers read as 0 and unset flags as false, while unset strings and the list read as null.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.norveza.model;

import androidx.annotation.Keep;

import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.List;

@Keep
public class SqBookData {
    private String bookId;
    private String sourceId;
    private String bookName;
    private String wordCount;
    /**
     * Stored as an int code; nothing in this class checks its range.
     */
    private int chargeType;
    private boolean isVipFreeRead;
    private String coverImg;
    private String authorName;
    /**
     * Kept as text rather than as a number, unlike chargeType.
     */
    private String bookState;
    /**
     * These three flags are read through isHide, isReadIsOpen and isCoverIsOpen.
     */
    private boolean hide;
    private boolean readIsOpen;
    private boolean coverIsOpen;
    /**
     * 坐标最大值
     */
    private int oidMax;
    /**
     * 章节总数量
     */
    private int pageCount;
    /**
     * 章节更新时间
     */
    private long chapterUpdateTime;
    /**
     * 最后章节更新时间
     */
    private long lastChapterUpdateTime;
    /**
     * 目录更新时间
     */
    private String catalogUpdateTime;
    /**
     * 目录更新标识
     */
    private String updateFlag;
    /**
     * 目录位置
     */
    private int catalogIndex;
    /**
     * 目录信息列表
     */
    private List<BookCataLogBean> infos;
    /**
     * A string, separate from the boolean readIsOpen and coverIsOpen flags; getIsopen and
     * setIsopen keep the lower-case spelling.
     */
    private String isopen;
    private String format;
    /**
     * 最后购买时间
     */
    private long lastBuyTime;
    /**
     * 目录介绍页文本
     */
    private String mTitlePageIntro;
    /***推荐票开关状态***/
    private int recommendTicketState;
    /***月票开关状态***/
    private int monthTicketState;
    /***读者服务开关***/
    private int readFeatureOpt;
    /***打赏是否开启***/
    private int rewardState;
    /**
     * Read through isFullBuy and written through setFullBuy, which drops the "is" from the field
     * name.
     */
    private boolean isFullBuy;

    /**
     * Held apart from pageCount; the two are set independently and nothing here keeps them in
     * step.
     */
    private int chapterNum;

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookState() {
        return bookState;
    }

    public int getCatalogIndex() {
        return catalogIndex;
    }

    public String getCatalogUpdateTime() {
        return catalogUpdateTime;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    /**
     * The chapter and last-chapter update times are longs, while getCatalogUpdateTime returns a
     * string; no conversion happens between them.
     */
    public long getChapterUpdateTime() {
        return chapterUpdateTime;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns the stored list itself, the one passed to setInfos, so changes made through either
     * reference are seen by both; it is null until set.
     */
    public List<BookCataLogBean> getInfos() {
        return infos;
    }

    public String getIsopen() {
        return isopen;
    }

    public long getLastBuyTime() {
        return lastBuyTime;
    }

    public long getLastChapterUpdateTime() {
        return lastChapterUpdateTime;
    }

    public int getMonthTicketState() {
        return monthTicketState;
    }

    /**
     * Returned as set; this class does not relate it to pageCount, chapterNum or the size of the
     * infos list.
     */
    public int getOidMax() {
        return oidMax;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getReadFeatureOpt() {
        return readFeatureOpt;
    }

    public int getRecommendTicketState() {
        return recommendTicketState;
    }

    public int getRewardState() {
        return rewardState;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * The accessors drop the m of mTitlePageIntro, so callers use getTitlePageIntro and
     * setTitlePageIntro.
     */
    public String getTitlePageIntro() {
        return mTitlePageIntro;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getWordCount() {
        return wordCount;
    }

    public boolean isCoverIsOpen() {
        return coverIsOpen;
    }

    public boolean isFullBuy() {
        return isFullBuy;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isReadIsOpen() {
        return readIsOpen;
    }

    public boolean isVipFreeRead() {
        return isVipFreeRead;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookState(String bookState) {
        this.bookState = bookState;
    }

    public void setCatalogIndex(int catalogIndex) {
        this.catalogIndex = catalogIndex;
    }

    public void setCatalogUpdateTime(String catalogUpdateTime) {
        this.catalogUpdateTime = catalogUpdateTime;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterUpdateTime(long chapterUpdateTime) {
        this.chapterUpdateTime = chapterUpdateTime;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCoverIsOpen(boolean coverIsOpen) {
        this.coverIsOpen = coverIsOpen;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFullBuy(boolean isFullBuy) {
        this.isFullBuy = isFullBuy;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getInfos.
     */
    public void setInfos(List<BookCataLogBean> infos) {
        this.infos = infos;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public void setLastBuyTime(long lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
    }

    public void setLastChapterUpdateTime(long lastChapterUpdateTime) {
        this.lastChapterUpdateTime = lastChapterUpdateTime;
    }

    public void setMonthTicketState(int monthTicketState) {
        this.monthTicketState = monthTicketState;
    }

    public void setOidMax(int oidMax) {
        this.oidMax = oidMax;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setReadFeatureOpt(int readFeatureOpt) {
        this.readFeatureOpt = readFeatureOpt;
    }

    public void setReadIsOpen(boolean readIsOpen) {
        this.readIsOpen = readIsOpen;
    }

    public void setRecommendTicketState(int recommendTicketState) {
        this.recommendTicketState = recommendTicketState;
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTitlePageIntro(String mTitlePageIntro) {
        this.mTitlePageIntro = mTitlePageIntro;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * Writes isVipFreeRead, which isVipFreeRead reads back.
     */
    public void setVipFreeRead(boolean vipFreeRead) {
        isVipFreeRead = vipFreeRead;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * Prints every field in declaration order; infos is rendered through the list's own toString,
     * and so through each BookCataLogBean's toString.
     */
    @Override
    public String toString() {
        return "SqBookData{" +
                "bookId='" + bookId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", wordCount='" + wordCount + '\'' +
                ", chargeType=" + chargeType +
                ", isVipFreeRead=" + isVipFreeRead +
                ", coverImg='" + coverImg + '\'' +
                ", authorName='" + authorName + '\'' +
                ", bookState='" + bookState + '\'' +
                ", hide=" + hide +
                ", readIsOpen=" + readIsOpen +
                ", coverIsOpen=" + coverIsOpen +
                ", oidMax=" + oidMax +
                ", pageCount=" + pageCount +
                ", chapterUpdateTime=" + chapterUpdateTime +
                ", lastChapterUpdateTime=" + lastChapterUpdateTime +
                ", catalogUpdateTime='" + catalogUpdateTime + '\'' +
                ", updateFlag='" + updateFlag + '\'' +
                ", catalogIndex=" + catalogIndex +
                ", infos=" + infos +
                ", isopen='" + isopen + '\'' +
                ", format='" + format + '\'' +
                ", lastBuyTime=" + lastBuyTime +
                ", mTitlePageIntro='" + mTitlePageIntro + '\'' +
                ", recommendTicketState=" + recommendTicketState +
                ", monthTicketState=" + monthTicketState +
                ", readFeatureOpt=" + readFeatureOpt +
                ", rewardState=" + rewardState +
                ", isFullBuy=" + isFullBuy +
                ", chapterNum=" + chapterNum +
                '}';
    }
}
