/*
 * Models one catalog page of a web novel: the author and book name, two untyped lists, and the
 * current, previous and next page links used to step between pages. @Keep preserves field names
 * for reflection-based mapping.
 */
package com.norveza.platform.reader.dataprovider.webnovel.catalog.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WebTelvoViaBean {

    private String author; // 网文作者
    private String bookName;
    /**
     * Elements are typed only as Object, so callers must cast or inspect each entry before use.
     */
    private List<Object> catalogPageSelector; // 选择列表
    private List<Object> chapterList;
    /**
     * Either neighbour link may be null, since nothing here sets a default value.
     */
    private String preUrl;
    private String nextUrl;
    private String url;

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    public List<Object> getCatalogPageSelector() {
        return catalogPageSelector;
    }

    public List<Object> getChapterList() {
        return chapterList;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCatalogPageSelector(List<Object> catalogPageSelector) {
        this.catalogPageSelector = catalogPageSelector;
    }

    public void setChapterList(List<Object> chapterList) {
        this.chapterList = chapterList;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
