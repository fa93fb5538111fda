package com.norveza.platform.community.quark.home.data;

import java.util.List;

/**
 * One section of the hot recommend card (NativeCircleHotRecommendTemplate): its type ("circleList", "topicList" or "activityList"), the title row texts and link, and the items it lists.
 */
public class CircleHotRecommendOutInfo {

    private String outItemType;
    private String outLeftText;
    private String outRightText;
    private String outRightDeeplink;
    private String outItemCircleRecoParams;
    private String outRightTopIcon;
    private List<CircleHotRecommendInnerInfo> innerItemList;

    public String getOutItemType() {
        return outItemType;
    }

    public void setOutItemType(String outItemType) {
        this.outItemType = outItemType;
    }

    /** The section title. */
    public String getOutLeftText() {
        return outLeftText;
    }

    public void setOutLeftText(String outLeftText) {
        this.outLeftText = outLeftText;
    }

    /** The text of the "more" link; empty hides it. */
    public String getOutRightText() {
        return outRightText;
    }

    public void setOutRightText(String outRightText) {
        this.outRightText = outRightText;
    }

    public String getOutRightDeeplink() {
        return outRightDeeplink;
    }

    public void setOutRightDeeplink(String outRightDeeplink) {
        this.outRightDeeplink = outRightDeeplink;
    }

    /** Recommendation params handed to the circle tab when the circle section's link opens it. */
    public String getOutItemCircleRecoParams() {
        return outItemCircleRecoParams;
    }

    public void setOutItemCircleRecoParams(String outItemCircleRecoParams) {
        this.outItemCircleRecoParams = outItemCircleRecoParams;
    }

    public String getOutRightTopIcon() {
        return outRightTopIcon;
    }

    public void setOutRightTopIcon(String outRightTopIcon) {
        this.outRightTopIcon = outRightTopIcon;
    }

    public List<CircleHotRecommendInnerInfo> getInnerItemList() {
        return innerItemList;
    }

    public void setInnerItemList(List<CircleHotRecommendInnerInfo> innerItemList) {
        this.innerItemList = innerItemList;
    }
}
