package com.norveza.platform.community.quark.medal;

import androidx.annotation.Keep;

@Keep
public class MedalInfo {

    private long medalId;

    private int level;

    private String medalName;

    private MedalImageInfo imageUrls;

    private String animationUrl;

    private int obtained;

    private int worn;

    private long obtainedTime;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public MedalImageInfo getImageUrls() {
        return imageUrls;
    }

    public int getLevel() {
        return level;
    }

    public long getMedalId() {
        return medalId;
    }

    public String getMedalName() {
        return medalName;
    }

    public int getObtained() {
        return obtained;
    }

    public long getObtainedTime() {
        return obtainedTime;
    }

    public int getWorn() {
        return worn;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setImageUrls(MedalImageInfo imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setObtained(int obtained) {
        this.obtained = obtained;
    }

    public void setObtainedTime(long obtainedTime) {
        this.obtainedTime = obtainedTime;
    }

    public void setWorn(int worn) {
        this.worn = worn;
    }
}
