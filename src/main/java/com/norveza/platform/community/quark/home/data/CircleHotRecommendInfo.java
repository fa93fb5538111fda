/*
 * Stores the hot recommend card as plain fields behind getters and setters that hand back and keep
 * the references they are given, with no copying or checks. The section order lives only in
 * sortKey: each SortKeyInfo key names one of the three item lists, which stay separate from it and
 * keep their own order.
 */
package com.norveza.platform.community.quark.home.data;

import java.util.List;

/**
 * The community's hot recommend card: hot circles, topics and activities, with the sort keys that order and title its sections.
 */
public class CircleHotRecommendInfo {

    /**
     * Null until set, like every field of this class and of SortKeyInfo; an empty list and a
     * missing one are both kept as they come.
     */
    private List<SortKeyInfo> sortKey;
    private List<CircleHotCircleInfo> circleList;
    private List<CircleHotTopicInfo> topicList;
    private List<CircleHotActivityInfo> activityList;
    /**
     * Kept as one opaque string; nothing in this class reads or splits it.
     */
    private String circleRecoParams;

    /**
     * Returns the stored list itself, so a change made through it also changes this card.
     */
    public List<SortKeyInfo> getSortKey() {
        return sortKey;
    }

    public void setSortKey(List<SortKeyInfo> sortKey) {
        this.sortKey = sortKey;
    }

    public List<CircleHotCircleInfo> getCircleList() {
        return circleList;
    }

    public void setCircleList(List<CircleHotCircleInfo> circleList) {
        this.circleList = circleList;
    }

    public List<CircleHotTopicInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<CircleHotTopicInfo> topicList) {
        this.topicList = topicList;
    }

    public List<CircleHotActivityInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<CircleHotActivityInfo> activityList) {
        this.activityList = activityList;
    }

    public String getCircleRecoParams() {
        return circleRecoParams;
    }

    public void setCircleRecoParams(String circleRecoParams) {
        this.circleRecoParams = circleRecoParams;
    }

    /**
     * One section of the card in server order: its list key ("circleList", "topicList",
     * "activityList"), whether it shows ("true"), its title, right-hand text and that text's deep link.
     */
    public static class SortKeyInfo {

        /**
         * Matches a list field's name exactly, e.g. "topicList" for topicList.
         */
        private String key;
        /**
         * A flag kept as text rather than a boolean, so it must be compared as a string, e.g. with
         * "true".
         */
        private String show;
        private String title;
        private String rightText;
        private String deepLink;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }
    }
}
