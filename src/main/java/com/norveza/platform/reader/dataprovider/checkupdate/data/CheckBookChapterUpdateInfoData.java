/*
 * Plain holder for one book's chapter update figures: id, name, how many chapters were updated,
 * the total chapter count and a state code. The fields are filled and read only through getters
 * and setters. The class assigns no meaning to state and checks no values, so any number is stored
 * as given.
 */
package com.norveza.platform.reader.dataprovider.checkupdate.data;

import androidx.annotation.Keep;

@Keep
public class CheckBookChapterUpdateInfoData {

    private String bookId; //书籍id

    private String bookName; //书籍name

    private int updateChapterNum; //更新章节数

    private int totalChapterNum; //总章节数

    private int state;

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

    @Override
    public String toString() {
        // Prints every field, including the uninterpreted state, so a logged instance shows the
        // full record.
        return "CheckBookChapterUpdateInfoData{" +
                  "bookId='" + bookId + '\'' +
                  ", bookName='" + bookName + '\'' +
                  ", updateChapterNum=" + updateChapterNum +
                  ", totalChapterNum=" + totalChapterNum +
                  ", state=" + state +
                  '}';
    }
}
