/*
 * Holds one hot topic as plain mutable fields that setters fill and getters return unchanged.
 */
package com.norveza.platform.community.quark.home.data;

/**
 * A hot topic in the recommend card: id, title, post count and page views.
 */
public class CircleHotTopicInfo {

    private String topicId;
    private String topicTitle;
    /**
     * Both counts default to 0 when unset; the post count is an int while page views take a long,
     * which holds totals past about 2.1 billion.
     */
    private int postNum;
    private long topicPv;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public long getTopicPv() {
        return topicPv;
    }

    public void setTopicPv(long topicPv) {
        this.topicPv = topicPv;
    }
}
