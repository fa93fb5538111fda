/*
 * Pairs a search keyword with the tags found for it; isResultEmpty treats a missing tag list and
 * an empty one the same.
 */
package com.norveza.platform.community.quark.post.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SearchTagResult {

    private String keyword;
    private List<TagInfo> tagList;

    public String getKeyword() {
        return keyword;
    }

    public List<TagInfo> getTagList() {
        return tagList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTagList(List<TagInfo> tagList) {
        this.tagList = tagList;
    }

    public boolean isResultEmpty() {
        return tagList == null || tagList.isEmpty();
    }
}
