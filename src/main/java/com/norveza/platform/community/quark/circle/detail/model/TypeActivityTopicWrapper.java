/*
 * Holds a circle id, a manager flag and a list of activities for one activity/topic card. The list
 * is stored by reference, so later changes to the caller's list show through getActivityList.
 */
package com.norveza.platform.community.quark.circle.detail.model;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.circle.repository.bean.CircleActivityInfo;

import java.util.List;

/**
 * 活动/话题卡片包装类
 */
@Keep
public class TypeActivityTopicWrapper {

    /**
     * 圈子 Id
     */
    private String circleId;

    /**
     * 是否是圈圈管理者
     */
    private boolean isManager;

    /**
     * 活动话题列表
     */
    private List<CircleActivityInfo> activityList;

    /**
     * Takes the circle id first; TypeCircleTopicWrapper takes it last.
     */
    public TypeActivityTopicWrapper(String circleId, boolean isManager, List<CircleActivityInfo> activityList) {
        this.circleId = circleId;
        this.isManager = isManager;
        this.activityList = activityList;
    }

    public List<CircleActivityInfo> getActivityList() {
        return activityList;
    }

    public String getCircleId() {
        return circleId;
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
}
