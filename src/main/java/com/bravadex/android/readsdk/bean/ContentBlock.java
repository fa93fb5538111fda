package com.bravadex.android.readsdk.bean;

import java.util.List;

/**
 * A web content block inserted into a chapter: the url of its content, the home page it links
 * to, and its tags.
 */
public class ContentBlock extends InsertBlock {

    private String contentUrl;
    private String pageHomeUrl;
    private List<String> tags;
    private String id;
    /** The data the block's view is drawn from. */
    private Object blockView;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPageHomeUrl() {
        return pageHomeUrl;
    }

    public void setPageHomeUrl(String pageHomeUrl) {
        this.pageHomeUrl = pageHomeUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getBlockView() {
        return blockView;
    }

    public void setBlockView(Object blockView) {
        this.blockView = blockView;
    }
}
