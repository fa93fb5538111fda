package com.norveza.android.reader.bean;

/**
 * An extra page appended to a book (kept in ReadBookInfo by its page key): the key and the
 * content the page shows.
 */
public class AppendExtInfo {

    private String key;
    private String content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
