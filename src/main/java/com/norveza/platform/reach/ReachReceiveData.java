package com.norveza.platform.reach;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One reach (push / in-app) task as parsed from the server JSON: which template shows it, its
 * action payload ("actionInfo"), when and where it may show, and the log info that goes back
 * with every report. Times are in seconds.
 */
@Keep
public class ReachReceiveData {

    private String actionType;
    private String actionTemplate;
    private String actionTaskId;
    private String ruleType;
    private long startTime;
    private long endTime;
    private List<String> supportAction;
    private List<String> resourcePosition;
    private String logInfo;
    private JSONObject actionInfo;

    public ReachReceiveData() {
    }

    /** A task can be handled when it names a template and carries an action payload. */
    public boolean isValid() {
        return !TextUtils.isEmpty(actionTemplate) && actionInfo != null;
    }

    /** The action payload read as the given bean type; null when there is none or it doesn't fit. */
    @Nullable
    public <T> T getActionValue(Class<T> clazz) {
        if (actionInfo == null || clazz == null) {
            return null;
        }
        try {
            return actionInfo.toJavaObject(clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One string of the action payload; null when absent. */
    @Nullable
    public String getActionString(String key) {
        return actionInfo == null ? null : actionInfo.getString(key);
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionTemplate() {
        return actionTemplate;
    }

    public void setActionTemplate(String actionTemplate) {
        this.actionTemplate = actionTemplate;
    }

    public String getActionTaskId() {
        return actionTaskId;
    }

    public void setActionTaskId(String actionTaskId) {
        this.actionTaskId = actionTaskId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<String> getSupportAction() {
        return supportAction;
    }

    public void setSupportAction(List<String> supportAction) {
        this.supportAction = supportAction;
    }

    public List<String> getResourcePosition() {
        return resourcePosition;
    }

    public void setResourcePosition(List<String> resourcePosition) {
        this.resourcePosition = resourcePosition;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public JSONObject getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(JSONObject actionInfo) {
        this.actionInfo = actionInfo;
    }
}
