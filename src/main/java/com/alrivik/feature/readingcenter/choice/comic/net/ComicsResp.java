package com.alrivik.feature.readingcenter.choice.comic.net;

/**
 * The comic a reader window shows, as the comics server answers it: the book, the chapter being
 * read and where it stands, and the pages the reader's bottom bar opens (the book detail and the
 * next chapter). The values are kept as the server sends them, as strings.
 */
public class ComicsResp {
    public String source;
    public String id;
    public String author;
    public String bookName;
    public String readingChapterName;
    public String readingChapterIndex;
    public String readingBookmark;
    public String readingChapterUrl;
    public String coverUrl;
    public String totalChapterCount;
    public String bookState;
    public String bookDetailUrl;
    public String nextChapterUrl;
}
