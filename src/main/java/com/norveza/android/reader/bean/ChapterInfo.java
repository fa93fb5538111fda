/*
 * Describes one chapter of a book: its identity (cid, index, name, type), neighbour URLs, prices
 * and pay state, shelf and like state, tags, recommendations and catalog entries. Most members are
 * plain accessors. The logic sits in the derived checks: isTrialChapter decides free reading from
 * a trial flag and the two price strings, and isPaid, isNeedBuy and isOnShelf compare stored
 * codes. Subclasses override setChapterName, setChapterIndex and isNeedBuy to add their own rules
 * on this base. A new instance starts on the shelf with like state 0.
 */
package com.norveza.android.reader.bean;

import android.text.TextUtils;

import java.util.List;

public class ChapterInfo
{

    private List<CatalogInfo> catalogs;
    /**
     * Chapter id. getCid/getChapterId and setCid/setChapterId both read and write this same field.
     */
    private String cid;
    private int endIndex;
    @CatalogInfo.ShelfStatus
    private int shelfStatus;
    private String sourceId;
    private String updateAt;
    private String coverUrl;
    /**
     * Prices are kept as strings. isTrialChapter parses them as floats and treats text that does
     * not parse as having no price.
     */
    private String discountPrice;
    private String oriPrice;
    private int chapterIndex;
    private String contentLocalPath;
    private String chapterName;
    private String chapterType;
    private int oid;
    /**
     * Pay state: isPaid reads 1 as paid, and isNeedBuy reads 0 as not yet bought.
     */
    private int payState;
    /**
     * Pay mode: 1 selects isBelmeVelMode and 2 selects isBookPayMode. Only these two modes can
     * make isNeedBuy true.
     */
    private int payMode;
    /**
     * Trial flag: 1 forces free, -1 forces not free, and any other value lets the prices decide.
     */
    private int trialChapter;
    private String chapterUrl;
    private String preChapterUrl;
    private String nextChapterUrl;
    private boolean webForceUpdate;
    /**
     * The list setters store the caller's list reference without copying, and the getters return
     * that same object.
     */
    private List<String> tags;
    private int likeState;
    private List<WebNovelRecommendInfo> recommendations;
    /** Index of the chapter in the book's catalog (1-based for local text books). */
    private int catalogIndex;
    /** Set by whoever knows the book's monthly payment covers the chapter; false until then. */
    private boolean paidByMonthly;

    public ChapterInfo() {
        // Shelf status 1 is what isOnShelf reports as on the shelf, so new chapters count as
        // shelved.
        shelfStatus = 1;
        likeState = 0;
    }

    /**
     * A chapter marked as trial is free, one marked -1 is not; otherwise it is free
     * when neither the discount price nor the original price is a positive number.
     */
    public boolean isTrialChapter() {
        if (trialChapter == 1) {
            return true;
        }
        if (trialChapter == -1) {
            return false;
        }
        boolean flag = false;
        boolean flag1;
        boolean flag2;
        // Example: discount "0" with original "3.5" gives flag1 false and flag2 true, so the
        // chapter is not free. An empty discount with original "abc" leaves both flags false, so
        // the chapter is free.
        if (!TextUtils.isEmpty(discountPrice)) {
            try {
                if (Float.parseFloat(discountPrice) > 0.0F) {
                    flag1 = true;
                } else {
                    flag1 = false;
                }
            }
            catch (NumberFormatException ex) {
                flag1 = false;
            }
        } else {
            flag1 = false;
        }
        // The original price is checked only when there is no positive discount price. A positive
        // discount alone already makes the chapter not free.
        if (!flag1) {
            if (!TextUtils.isEmpty(oriPrice)) {
                try {
                    if (Float.parseFloat(oriPrice) > 0.0F) {
                        flag2 = true;
                    } else {
                        flag2 = false;
                    }
                }
                catch (NumberFormatException ex1) {
                    flag2 = false;
                }
            } else {
                flag2 = false;
            }
            if (!flag2) {
                flag = true;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    public boolean isWebForceUpdate() {
        return webForceUpdate;
    }

    public void setCatalogs(List<CatalogInfo> list) {
        catalogs = list;
    }

    public void setSourceId(String s) {
        sourceId = s;
    }

    public void setChapterIndex(int i) {
        chapterIndex = i;
    }

    public void setContentLocalPath(String s) {
        contentLocalPath = s;
    }

    public void setChapterType(String s) {
        chapterType = s;
    }

    public void setChapterUrl(String s) {
        chapterUrl = s;
    }

    public void setCid(String s) {
        cid = s;
    }

    public void setCoverUrl(String s) {
        coverUrl = s;
    }

    public void setDiscountPrice(String s) {
        discountPrice = s;
    }

    public void setEndIndex(int i) {
        endIndex = i;
    }

    public void setTags(List<String> list) {
        tags = list;
    }

    public void setLikeState(int i) {
        likeState = i;
    }

    public void setChapterName(String s) {
        chapterName = s;
    }

    public void setNextChapterUrl(String s) {
        nextChapterUrl = s;
    }

    public void setOid(int i) {
        oid = i;
    }

    public void setOriPrice(String s) {
        oriPrice = s;
    }

    public void setPayMode(int i) {
        payMode = i;
    }

    public void setPayState(int i) {
        payState = i;
    }

    public void setCatalogIndex(int i) {
        catalogIndex = i;
    }

    public void setPreChapterUrl(String s) {
        preChapterUrl = s;
    }

    public void setShelfStatus(@CatalogInfo.ShelfStatus int i) {
        shelfStatus = i;
    }

    public void setTrialChapter(int i) {
        trialChapter = i;
    }

    public void setUpdateAt(String s) {
        updateAt = s;
    }

    public void setWebForceUpdate(boolean webForceUpdate) {
        this.webForceUpdate = webForceUpdate;
    }

    public void setRecommendations(List<WebNovelRecommendInfo> list) {
        recommendations = list;
    }

    public List<CatalogInfo> getCatalogs() {
        return catalogs;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getContentLocalPath() {
        return contentLocalPath;
    }

    public String getChapterType() {
        return chapterType;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getCid() {
        return cid;
    }

    /** The chapter id; the same value as {@link #getCid()}. */
    public String getChapterId() {
        return cid;
    }

    /** Sets the chapter id; the same value as {@link #setCid(String)}. */
    public void setChapterId(String s) {
        cid = s;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getLikeState() {
        return likeState;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getNextChapterUrl() {
        return nextChapterUrl;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getPreChapterUrl() {
        return preChapterUrl;
    }

    public int getShelfStatus() {
        return shelfStatus;
    }

    public int getTrialChapter() {
        return trialChapter;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    @Override
    public String toString() {
        // Builds a one-line log string of most fields. The source id, content key and local path
        // are printed as the literal text null, and the start index as 0, whatever the fields
        // hold.
        return (new StringBuilder("ChapterInfo{cid='")).append(cid).append('\'').append(", chapterSourceId='").append("null").append('\'').append(", chapterIndex=").append(chapterIndex).append(", name='").append(chapterName).append('\'').append(", chapterType='").append(chapterType).append('\'').append(", oid=").append(oid).append(", payState=").append(payState).append(", discountPrice='").append(discountPrice).append('\'').append(", oriPrice='").append(oriPrice).append('\'').append(", payMode=").append(payMode).append(", trialChapter=").append(trialChapter).append(", shelf=").append(shelfStatus).append(", contentKey='").append("null").append('\'').append(", startIndex=").append(0).append(", endIndex=").append(endIndex).append(", contentLocalPath='").append("null").append('\'').append(", chapterUrl='").append(chapterUrl).append('\'').append(", preChapterUrl='").append(preChapterUrl).append('\'').append(", nextChapterUrl='").append(nextChapterUrl).append('\'').append(", isWebForceUpdate='").append(webForceUpdate).append('\'').append(", likeState='").append(likeState).append('\'').append(", updateAt='").append(updateAt).append('\'').append(", coverUrl='").append(coverUrl).append('\'').append('}').toString();
    }

    public List<WebNovelRecommendInfo> getRecommendations() {
        return recommendations;
    }

    /**
     * True only for pay state 1. Any other value, including the default 0, reads as unpaid.
     */
    public boolean isPaid() {
        return payState == 1;
    }

    /** Whether the chapter is readable through the book's monthly payment. */
    public boolean isPaidByMonthly() {
        return paidByMonthly;
    }

    public void setPaidByMonthly(boolean paidByMonthly) {
        this.paidByMonthly = paidByMonthly;
    }

    public boolean isBelmeVelMode() {
        return payMode == 1;
    }

    public boolean isBookPayMode() {
        return payMode == 2;
    }

    public boolean isNeedBuy() {
        // Example: payMode 2 with payState 0 needs buying. payMode 0 never does, whatever payState
        // holds, and payState 1 clears the need in either paying mode.
        return (isBelmeVelMode() || isBookPayMode()) && payState == 0;
    }

    public boolean isOnShelf() {
        return shelfStatus == 1;
    }
}
