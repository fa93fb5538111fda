package com.alrivik.feature.solvirex.bean.novel;

/**
 * Extra play information of a novel video: its category, the audience it targets, and where the
 * video comes from.
 */
public class PlayInfoEx {

    private String videoCategory;
    private String targetUser;
    private int videoSource;

    public String getVideoCategory() {
        return videoCategory;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }
}
