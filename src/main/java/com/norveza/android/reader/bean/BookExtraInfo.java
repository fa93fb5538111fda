/*
 * Holds descriptive metadata about a book (author, intro, category, tag, cover URL, id, source and
 * version) as plain strings. Values are set and read through accessors with no checks or
 * conversion, and every field starts null.
 */
package com.norveza.android.reader.bean;

public class BookExtraInfo
{

    private String author;
    private String intro;
    private String category;
    private String tag;
    private String coverUrl;
    private String bookId;
    private String source;
    private String version;
    /**
     * pageP, sp, pi and ri have getters only. Nothing in this class assigns them, so a plainly
     * constructed instance returns null for each.
     */
    private String pageP;
    private String sp;
    private String pi;
    private String ri;

    public BookExtraInfo() {
    }

    public String getAuthor() {
        return author;
    }

    public String getIntro() {
        return intro;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getSource() {
        return source;
    }

    public String getVersion() {
        return version;
    }

    public String getPageP() {
        return pageP;
    }

    public String getSp() {
        return sp;
    }

    public String getPi() {
        return pi;
    }

    public String getRi() {
        return ri;
    }

    public void setAuthor(String s) {
        author = s;
    }

    public void setIntro(String s) {
        intro = s;
    }

    public void setCategory(String s) {
        category = s;
    }

    public void setTag(String s) {
        tag = s;
    }

    public void setCoverUrl(String s) {
        coverUrl = s;
    }

    public void setBookId(String s) {
        bookId = s;
    }

    public void setSource(String s) {
        source = s;
    }

    public void setVersion(String s) {
        version = s;
    }
}
