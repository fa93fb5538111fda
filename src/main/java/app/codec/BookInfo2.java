/*
 * Holds one book's descriptive data as a mutable bean: identity, name, author, status, source and
 * current chapter, summary, cover address and a download flag, plus a list of BookItem entries.
 * Every field except the list is read and written through plain getter and setter pairs, with no
 * validation and no derived values.
 */
package app.codec;

import java.util.ArrayList;

import app.codec.item.BookItem;

public class BookInfo2 {

    private String bookId;
    private String bookName;
    private String author;
    /**
     * Starts at 0 until setStatus is called; nothing here gives any number a further meaning.
     */
    private int status = 0;

    /**
     * Created once and never replaced, and there is no setter, so callers fill it by adding to the
     * list that getItems returns.
     */
    private ArrayList<BookItem> items = new ArrayList<BookItem>();
    private String sourceId;
    private String sourceName;
    private String chapterId;
    private String chapterName;
    private boolean downloaded = false; //是否已下载
    private String summary;
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns the live list itself, so additions or removals made by the caller change this object
     * and are seen by every later call.
     */
    public ArrayList<BookItem> getItems() {
        return items;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

}
