/*
 * Holds one activity's id, texts, deep link, icon and image URLs, image list, and start and end
 * times, and decides whether the current moment falls inside that time window. @Keep stops code
 * shrinking from removing or renaming its members.
 */
package com.norveza.platform.community.quark.topic.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ActivityInfo {
    private String activityId;
    private String deepLink;
    /**
     * Compared with seconds since the epoch in isActivityInValidPeriod; a value of 0 or less means
     * there is no end limit.
     */
    private long endTime;
    private String endTimeText;
    private String finishedText;
    private String iconUrl;
    private List<ActivityImageInfo> imgList;
    private String imgUrl;
    private String intro;
    /**
     * Uses the same unit as endTime; a value of 0 or less means there is no start limit.
     */
    private long startTime;
    private String subTitle;
    private String title;

    public String getActivityId() {
        return activityId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public String getFinishedText() {
        return finishedText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<ActivityImageInfo> getImgList() {
        return imgList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Converts the clock to seconds and returns false only for a time before a positive startTime
     * or after a positive endTime, so both bounds are inclusive. Example: with startTime 100 and
     * endTime 200, a time of 100 or 200 gives true, while 99 or 201 gives false. With both bounds
     * at 0 the result is always true.
     */
    public boolean isActivityInValidPeriod() {
        final long currentTime = System.currentTimeMillis() / 1000;
        if (startTime > 0 && currentTime < startTime) {
            return false;
        }
        if (endTime > 0 && currentTime > endTime) {
            return false;
        }
        return true;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    public void setFinishedText(String finishedText) {
        this.finishedText = finishedText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImgList(List<ActivityImageInfo> imgList) {
        this.imgList = imgList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
