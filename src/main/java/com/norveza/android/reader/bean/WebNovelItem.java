/*
 * Describes one recommended web novel entry with a title, an image URL and a link URL.
 * WebNovelRecommendInfo groups these items under a title, and all fields start null.
 */
package com.norveza.android.reader.bean;

public class WebNovelItem
{

    private String title;
    private String imageUrl;
    private String linkUrl;

    public WebNovelItem() {
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLinkUrl(String s) {
        linkUrl = s;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setImageUrl(String s) {
        imageUrl = s;
    }
}
