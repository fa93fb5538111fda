/*
 * Holds one chapter entry of a web novel (index, title and URL); WebTelvoVia uses it as the
 * element type of its chapter list.
 */
package com.norveza.android.reader.bean;

public class WebNovelChapterInfo
{

    private int index;
    private String title;
    private String url;

    public WebNovelChapterInfo() {
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setUrl(String s) {
        url = s;
    }

    @Override
    public String toString() {
        // The log text shows only the title and URL; the index is left out.
        return (new StringBuilder()).append("WebNovelChapterInfo{title='").append(title).append('\'').append(", url='").append(url).append('\'').append('}').toString();
    }
}
