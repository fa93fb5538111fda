/*
 * A hot-topic block that can appear among BookCircleFeed items, where
 * BookShelfMonitor.onFeedResult labels it "hotTopic". It extends NativeCommunityHotTopicInfo and
 * overrides getList and setList to read and write its own list field, and it adds module fields
 * that have setters but no getters in this class.
 */
package com.uc.application.novel.bookshelf.home.data.model;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.home.data.NativeCommunityHotTopicInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;

@Keep
public class BookShelfSyqHotTopics extends NativeCommunityHotTopicInfo {

    /**
     * Both the one-argument constructor and the getList/setList overrides use this field.
     */
    private List<TopicInfo> list;

    /** The feed module this block came from: its template name, id and name. */
    private String displayTemplate;
    private int moduleId;
    private String moduleName;

    public BookShelfSyqHotTopics() {
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getList.
     */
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

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
