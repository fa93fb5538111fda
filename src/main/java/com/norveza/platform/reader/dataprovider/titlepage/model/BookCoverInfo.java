/*
 * Holds the descriptive fields of one book for its cover page: names, author, counts, cover link,
 * intro, tags and corner tags. Serial progress is kept as a string code that is compared against
 * three constants, and it is separate from the integer bookStatus. @Keep keeps the class and its
 * members from being removed or renamed during code shrinking, so field names stay available to
 * reflection-based mapping. Plain getters and setters apply no checks, so each field keeps its
 * Java default (null, 0 or 0L) until it is set.
 */
package com.norveza.platform.reader.dataprovider.titlepage.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

import java.util.List;

@Keep
public class BookCoverInfo {

    /**
     * Serial-state codes are strings, not ints: a value of "2" counts as finished, and any other
     * value, including null, matches none of the three checks below.
     */
    public static final String BOOK_SERIAL_STATE_ING = "1";
    public static final String BOOK_SERIAL_STATE_FINISH = "2";
    public static final String BOOK_SERIAL_STATE_PAUSE = "3";

    private String bookName;
    private String authorId;
    private String authorName;
    private String bookId;
    private int bookStatus;
    private int formats;
    /**
     * @see #BOOK_SERIAL_STATE_ING
     * @see #BOOK_SERIAL_STATE_FINISH
     * @see #BOOK_SERIAL_STATE_PAUSE
     */
    private String serialState;
    /**
     * Stored as a long, so counts above Integer.MAX_VALUE are kept exactly.
     */
    private long wordCount;
    private int readingNum;
    // 封面链接
    private String coverUrl;
    private String briefIntro;
    /**
     * The plain tags string and the structured tagInfoList are set separately, and nothing here
     * keeps them consistent with each other.
     */
    private String tags;
    private List<TagInfo> tagInfoList;
    private String shortBookName;
    private List<Books.CornerTagExt> cornerTagExt;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public String getBriefIntro() {
        return briefIntro;
    }

    public List<Books.CornerTagExt> getCornerTagExt() {
        return cornerTagExt;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getFormats() {
        return formats;
    }

    public int getReadingNum() {
        return readingNum;
    }

    /**
     * @see #BOOK_SERIAL_STATE_ING
     * @see #BOOK_SERIAL_STATE_FINISH
     * @see #BOOK_SERIAL_STATE_PAUSE
     */
    public String getSerialState() {
        return serialState;
    }

    public String getShortBookName() {
        return shortBookName;
    }

    public List<TagInfo> getTagInfoList() {
        return tagInfoList;
    }

    public String getTags() {
        return tags;
    }

    public long getWordCount() {
        return wordCount;
    }

    /**
     * TextUtils.equals treats null safely, so an unset serialState returns false here rather than
     * throwing.
     */
    public boolean isEndSerial() {
        return TextUtils.equals(serialState, BOOK_SERIAL_STATE_FINISH);
    }

    /**
     * True only when the code is exactly "1"; the comparison is case- and whitespace-sensitive.
     */
    public boolean isInSerial() {
        return TextUtils.equals(serialState, BOOK_SERIAL_STATE_ING);
    }

    /**
     * The three is-checks test different constants, so at most one of them is true for a given
     * serialState.
     */
    public boolean isPauseSerial() {
        return TextUtils.equals(serialState, BOOK_SERIAL_STATE_PAUSE);
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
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

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    public void setCornerTagExt(List<Books.CornerTagExt> cornerTagExt) {
        this.cornerTagExt = cornerTagExt;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFormats(int formats) {
        this.formats = formats;
    }

    public void setReadingNum(int readingNum) {
        this.readingNum = readingNum;
    }

    /**
     * @see #BOOK_SERIAL_STATE_ING
     * @see #BOOK_SERIAL_STATE_FINISH
     * @see #BOOK_SERIAL_STATE_PAUSE
     */
    public void setSerialState(String serialState) {
        // The value is stored as given; no check limits it to the three constants.
        this.serialState = serialState;
    }

    public void setShortBookName(String shortBookName) {
        this.shortBookName = shortBookName;
    }

    public void setTagInfoList(List<TagInfo> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setWordCount(long wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public String toString() {
        return "BookCoverInfo{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", shortBookName='" + shortBookName + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", bookStatus=" + bookStatus +
                ", formats=" + formats +
                ", serialState='" + serialState + '\'' +
                ", wordCount=" + wordCount +
                ", readingNum=" + readingNum +
                ", coverUrl='" + coverUrl + '\'' +
                ", briefIntro='" + briefIntro + '\'' +
                ", tags='" + tags + '\'' +
                ", cornerTagExt=" + cornerTagExt +
                '}';
    }

    @Keep
    public static class TagInfo {

        private int tagId;
        private String tagName;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

}
