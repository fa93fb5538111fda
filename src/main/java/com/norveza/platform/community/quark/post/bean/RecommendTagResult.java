package com.norveza.platform.community.quark.post.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class RecommendTagResult {
    private static final int MAX_RECOMMEND_COUNT = 10;

    private List<TagInfo> tagList;

    private List<TagInfo> bookTagList;

    public List<TagInfo> getBookTagList() {
        return bookTagList;
    }

    public List<TagInfo> getMergedTagList() {
        List<TagInfo> result = new ArrayList<>();
        Set<String> tagSet = new HashSet<>();
        if (tagList != null && tagList.size() > 0) {
            for (TagInfo tag : tagList) {
                if (result.size() < MAX_RECOMMEND_COUNT && !tagSet.contains(tag.getTagName())) {
                    tagSet.add(tag.getTagName());
                    result.add(tag);
                }
            }
        }

        if (bookTagList != null && bookTagList.size() > 0) {
            for (TagInfo tag : bookTagList) {
                if (result.size() < MAX_RECOMMEND_COUNT && !tagSet.contains(tag.getTagName())) {
                    tagSet.add(tag.getTagName());
                    result.add(tag);
                }
            }
        }

        return result;
    }

    public List<TagInfo> getTagList() {
        return tagList;
    }

    public void setBookTagList(List<TagInfo> bookTagList) {
        this.bookTagList = bookTagList;
    }

    public void setTagList(List<TagInfo> tagList) {
        this.tagList = tagList;
    }
}
