/*
 * Gathers the four parts of a cover page, which are book details, score, rank and awards, into one
 * object that the cover repository returns and that the facade hands to listeners. Each part is
 * set independently and may be null, so callers must check every getter before use.
 */
package com.norveza.platform.reader.dataprovider.titlepage.model;

import androidx.annotation.Keep;

import com.norveza.reader.cover.bean.AwardsInfo;

@Keep
public class CoverInfoData {

    private BookCoverInfo bookInfo;
    private ScoreInfo scoreInfo;
    private RankInfo rankInfo;
    private AwardsInfo awardsInfo;

    public AwardsInfo getAwardsInfo() {
        return awardsInfo;
    }

    public BookCoverInfo getBookInfo() {
        return bookInfo;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public void setAwardsInfo(AwardsInfo awardsInfo) {
        this.awardsInfo = awardsInfo;
    }

    public void setBookInfo(BookCoverInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    @Override
    public String toString() {
        // Builds its text from each part's own toString, and a null part appears as the word null.
        return "CoverInfoData{" +
                "bookInfo=" + bookInfo +
                ", scoreInfo=" + scoreInfo +
                ", rankInfo=" + rankInfo +
                ", awardsInfo=" + awardsInfo +
                '}';
    }
}
