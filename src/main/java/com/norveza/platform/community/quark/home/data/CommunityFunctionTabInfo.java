package com.norveza.platform.community.quark.home.data;

import novel.tab.NovelTabInfo;

/**
 * A tab of the community's multi-function feed (e.g. 关注, 推荐, or a topic tag): a novel tab with
 * the tag it lists, the channel it belongs to and whether it is the selected one.
 */
public class CommunityFunctionTabInfo extends NovelTabInfo {

    private String tagName;
    private String tagId;
    private String withChannel;
    private boolean selected;

    public CommunityFunctionTabInfo() {
        super();
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /** The channel ("1", "2", "3") whose feed the tab belongs to. */
    public String getWithChannel() {
        return withChannel;
    }

    public void setWithChannel(String withChannel) {
        this.withChannel = withChannel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the tab is checked by default, as {@link #isDefaultCheck()}. */
    public boolean getDefaultCheck() {
        return isDefaultCheck();
    }
}
