/*
 * Plain holder for one recommended circle: the string fields start null and memberNum starts at 0,
 * each changing only through its setter, with no checks on the values.
 */
package com.norveza.platform.community.quark.home.data;

/**
 * A hot circle in the recommend card: id, name, cover, member count and introduction.
 */
public class CircleHotCircleInfo {

    /**
     * Nothing here checks that the id is set or non-empty.
     */
    private String circleId;
    private String name;
    private String coverUrl;
    /**
     * Starts at 0, so an unset count looks the same as a circle with no members.
     */
    private int memberNum;
    private String introduction;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
