package com.norveza.platform.community.quark.home.data;

/**
 * One item of a hot recommend section (CircleHotRecommendOutInfo): a circle, topic or activity, with the texts and image it shows and where a tap leads.
 */
public class CircleHotRecommendInnerInfo {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String innerItemId;
    private String innerItemType;
    private String deepLink;
    private int memberNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The circle or topic id. */
    public String getInnerItemId() {
        return innerItemId;
    }

    public void setInnerItemId(String innerItemId) {
        this.innerItemId = innerItemId;
    }

    /** "circleList", "topicList" or "activityList", as its section. */
    public String getInnerItemType() {
        return innerItemType;
    }

    public void setInnerItemType(String innerItemType) {
        this.innerItemType = innerItemType;
    }

    /** Where an activity item leads. */
    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /** A circle's member count. */
    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }
}
