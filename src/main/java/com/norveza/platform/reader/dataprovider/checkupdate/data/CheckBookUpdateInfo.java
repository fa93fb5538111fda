/*
 * Per-book update record that the update check returns and hands to BookInfoFacade for storage.
 * The three UPDATETYPE constants name the possible kinds of change, and updateType holds one of
 * them. Only id, name, type, update type, state and the two chapter counts have setters.
 * convertToUpdateInfos fills exactly six of them from parsed server data. Author, sourceId,
 * maxOid, updated and pushType have getters or appear in toString but have no setter in this
 * class.
 */
package com.norveza.platform.reader.dataprovider.checkupdate.data;

import androidx.annotation.Keep;

@Keep
public class CheckBookUpdateInfo {

    /**
     * checkBookUpdateType returns one of these values or whatever updateType the parsed response
     * carried. It falls back to UPDATETYPE_NOUPDATE when the book is unknown or no result came
     * back.
     */
    public final static int UPDATETYPE_CHAPTER = 1; //更新了章节
    public final static int UPDATETYPE_PAYMODE = 2; //更新了付费方式
    public final static int UPDATETYPE_NOUPDATE = 3; //无更新

    private String bookId; //书籍id
    private String title; //书籍name
    private String author; //书籍作者
    private String sourceId;
    private String maxOid; //最大章节ID
    private String updated;

    private int bookType = 0;

    /**
     * Starts as a chapter update, so an instance built without setUpdateType reports
     * UPDATETYPE_CHAPTER.
     */
    private int updateType = UPDATETYPE_CHAPTER; //1代表章节更新; 2代表付费方式更新

    /**
     * Starts as null and has no setter here, so getPushType returns null unless the field is
     * filled by some other means.
     */
    private String pushType = null;

    private int updateChapterNum; //更新章节数

    private int state;

    private int totalChapterNum; //总章节数

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Reads the title field, so book name and title are one value. setBookName writes to the same
     * field.
     */
    public String getBookName() {
        return title;
    }

    public int getBookType() {
        return bookType;
    }

    public String getMaxOid() {
        return maxOid;
    }

    public String getPushType() {
        return pushType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getState() {
        return state;
    }

    public int getTotalChapterNum() {
        return totalChapterNum;
    }

    public int getUpdateChapterNum() {
        return updateChapterNum;
    }

    public int getUpdateType() {
        return updateType;
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.title = bookName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalChapterNum(int totalChapterNum) {
        this.totalChapterNum = totalChapterNum;
    }

    public void setUpdateChapterNum(int updateChapterNum) {
        this.updateChapterNum = updateChapterNum;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        return "SqCheckBookUpdateInfo{" +
                "bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", maxOid='" + maxOid + '\'' +
                ", updated='" + updated + '\'' +
                ", bookType=" + bookType +
                ", updateType='" + updateType + '\'' +
                ", pushType='" + pushType + '\'' +
                ", updateChapterNum=" + updateChapterNum +
                ", state=" + state +
                ", totalChapterNum=" + totalChapterNum +
                '}';
    }
}
