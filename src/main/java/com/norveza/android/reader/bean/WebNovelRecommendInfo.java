/*
 * Groups WebNovelItem entries under a title, with a Type of TEXT or IMAGE. ChapterInfo keeps a
 * list of these as its recommendations.
 */
package com.norveza.android.reader.bean;

import java.util.List;

public class WebNovelRecommendInfo
{

    public static enum Type {
        TEXT,
        IMAGE;
    }

    private String title;
    private Type type;
    private List<WebNovelItem> items;

    public WebNovelRecommendInfo() {
        // TEXT is the default, so an instance whose type is never set reads as text.
        type = Type.TEXT;
    }

    public List<WebNovelItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public void setItems(List<WebNovelItem> list) {
        items = list;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setType(Type type1) {
        type = type1;
    }
}
