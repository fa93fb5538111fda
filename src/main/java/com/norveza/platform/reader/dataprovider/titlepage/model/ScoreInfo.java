/*
 * Holds a book's rating and how many people commented on it. Both fields are primitives, so an
 * unset score reads as 0.0 and an unset count as 0, not null.
 */
package com.norveza.platform.reader.dataprovider.titlepage.model;

import androidx.annotation.Keep;

@Keep
public class ScoreInfo {

    private double bookScore; // 评分
    private int commentPeopleNum; // 评论人数

    public double getBookScore() {
        return bookScore;
    }

    public int getCommentPeopleNum() {
        return commentPeopleNum;
    }

    /**
     * No range check is applied, so any double, including NaN, is stored as given.
     */
    public void setBookScore(double bookScore) {
        this.bookScore = bookScore;
    }

    public void setCommentPeopleNum(int commentPeopleNum) {
        this.commentPeopleNum = commentPeopleNum;
    }

    @Override
    public String toString() {
        return "ScoreInfo{" +
                "bookScore=" + bookScore +
                ", commentPeopleNum=" + commentPeopleNum +
                '}';
    }
}
