/*
 * Per-book entry of the update-check response, built from each book's JSON object through
 * TrackerService.getObject. The field names are the JSON keys the parser matches.
 * convertToUpdateInfos copies every field except anyUpTime into a CheckBookUpdateInfo, so
 * anyUpTime is read here but not passed on. No value is checked. A missing numeric key leaves the
 * int default of zero.
 */
package com.norveza.platform.reader.dataprovider.checkupdate.model;

import androidx.annotation.Keep;

//单本书籍更新信息
@Keep
public class SqCheckBooksUpdateSQInfoData {
    /**
     * Uses the same key name as the catalog update time sent in the request, where an empty time
     * is sent as "0".
     */
    private String anyUpTime;
    private String bookId;
    private String bookName;
    private int updateType;//1代表章节更新;2代表更新付费方式
    private int state;
    private int updateChapterNum; //更新章节数
    private int totalChapterNum; //总章节数

    public String getAnyUpTime() {
        return anyUpTime;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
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

    public void setAnyUpTime(String anyUpTime) {
        this.anyUpTime = anyUpTime;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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
}
