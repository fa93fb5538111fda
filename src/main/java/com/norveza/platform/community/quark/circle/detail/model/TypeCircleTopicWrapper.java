/*
 * Holds the data for one circle topic card: a manager flag, activity and topic lists, and the
 * circle id, each readable and replaceable through plain accessors. Both lists are kept as the
 * references passed in, with no null or empty checks, so readers must handle null lists.
 */
package com.norveza.platform.community.quark.circle.detail.model;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.circle.repository.bean.CircleActivityInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;

/**
 * 圈子话题卡片包装类
 */
@Keep
public class TypeCircleTopicWrapper {

    /**
     * 是否是圈子的管理员
     */
    private boolean isManager;

    /**
     * 活动集合
     */
    private List<CircleActivityInfo> activityList;

    /**
     * 圈子话题集合
     */
    private List<TopicInfo> topicList;

    /**
     * 圈子 ID
     */
    private String circleId;

    /**
     * Takes the circle id last, while TypeActivityTopicWrapper's constructor takes it first.
     */
    public TypeCircleTopicWrapper(boolean isManager,
                                  List<CircleActivityInfo> activityList,
                                  List<TopicInfo> topicList,
                                  String circleId) {
        this.isManager = isManager;
        this.activityList = activityList;
        this.topicList = topicList;
        this.circleId = circleId;
    }

    public List<CircleActivityInfo> getActivityList() {
        return activityList;
    }

    public String getCircleId() {
        return circleId;
    }

    public List<TopicInfo> getTopicList() {
        return topicList;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setActivityList(List<CircleActivityInfo> activityList) {
        this.activityList = activityList;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /**
     * Replaces the reference outright; the old list is neither cleared nor merged.
     */
    public void setTopicList(List<TopicInfo> topicList) {
        this.topicList = topicList;
    }
}
