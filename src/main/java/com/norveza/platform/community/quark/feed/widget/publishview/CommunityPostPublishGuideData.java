/*
 * Plain holder for one publish-guide bubble: title, optional icon URL, deep link, topic and module
 * identifiers, a timestamp, and how many seconds to stay on screen. @Keep keeps the class and its
 * members from being removed or renamed by code shrinking.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import androidx.annotation.Keep;

@Keep
public class CommunityPostPublishGuideData {
    private long timestamp;
    /**
     * Seconds to stay visible. The guide view uses it only when it is greater than zero and
     * otherwise keeps its own value.
     */
    private int showTime;
    private String title;
    private String icon;
    private String deepLink;
    private String moduleName;
    /**
     * Forms part of the has-shown key, so each module's guide is shown at most once per user.
     */
    private int moduleId;
    /**
     * Sent as topic_id with the bubble's exposure and click events.
     */
    private String topicId;

    public String getDeepLink() {
        return deepLink;
    }

    public String getIcon() {
        return icon;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getShowTime() {
        return showTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setIcon(String from) {
        this.icon = from;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String from) {
        this.moduleName = from;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String from) {
        this.title = from;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
