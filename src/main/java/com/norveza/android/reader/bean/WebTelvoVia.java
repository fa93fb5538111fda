/*
 * Holds a web novel's name, URL, completion flag and its list of WebNovelChapterInfo entries. The
 * list is stored and returned as the same reference, and all fields start null or false.
 */
package com.norveza.android.reader.bean;

import java.util.List;

public class WebTelvoVia
{

    private String name;
    private String url;
    /**
     * Changed only through setComplete; nothing in this class derives it from the chapter list.
     */
    private boolean complete;
    private List<WebNovelChapterInfo> chapters;

    public WebTelvoVia() {
    }

    public List<WebNovelChapterInfo> getChapters() {
        return chapters;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean flag) {
        complete = flag;
    }

    public void setChapters(List<WebNovelChapterInfo> list) {
        chapters = list;
    }

    public void setName(String s) {
        name = s;
    }

    public void setUrl(String s) {
        url = s;
    }
}
