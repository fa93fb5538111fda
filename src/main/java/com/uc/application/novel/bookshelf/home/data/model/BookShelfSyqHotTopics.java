package com.uc.application.novel.bookshelf.home.data.model;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.home.data.NativeCommunityHotTopicInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;

/**
 * BookShelfMonitor recognises this type and labels such feed items "hotTopic".
 */
@Keep
public class BookShelfSyqHotTopics extends NativeCommunityHotTopicInfo {

    /**
     * Keeps its own list and overrides getList/setList, so the parent's list storage is not used.
     */
    private List<TopicInfo> list;

    /**
     * The no-argument constructor leaves list null.
     */
    public BookShelfSyqHotTopics() {
    }

    public BookShelfSyqHotTopics(List<TopicInfo> list) {
        this.list = list;
    }

    @Override
    public List<TopicInfo> getList() {
        return list;
    }

    @Override
    public void setList(List<TopicInfo> list) {
        this.list = list;
    }
}
