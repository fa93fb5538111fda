/*
 * Holds the data of one side bar button, all of it plain fields with getters and setters. getState
 * is the only derived value: it turns the enabled flag and the animation sources into one of three
 * state codes.
 */
package com.alrivik.feature.video.player.view;

/**
 * One button of the player's side bar: its view id, icon (a resource name or a URL), text,
 * optional animation and tips, and whether it can be used.
 */
public class SideBarItem {

    /** The item shows normally. */
    public static final int STATE_NORMAL = 0;
    /** The item is disabled. */
    public static final int STATE_DISABLED = 1;
    /** The item plays its animation. */
    public static final int STATE_ANIMATING = 2;

    /**
     * The id is final because SideBar uses it as the button's view id for lookups and clicks.
     */
    private final int id;
    /**
     * SideBar builds the icon from this resource name only; iconUrl is not read there.
     */
    private String icon;
    private String iconUrl;
    private String text;
    /**
     * A value of 0 means no description, and SideBar then sets none.
     */
    private int contentDescriptionRes;
    /**
     * Items start enabled, so a new item is clickable and fully opaque in SideBar.
     */
    private boolean enabled = true;
    private String lottieAsset;
    private String lottieUrl;
    private int lottieRepeat;
    private boolean smoothPlay;
    private String tipsImage;
    private int tipsStyle;

    public SideBarItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getContentDescriptionRes() {
        return contentDescriptionRes;
    }

    public void setContentDescriptionRes(int res) {
        this.contentDescriptionRes = res;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLottieAsset() {
        return lottieAsset;
    }

    public void setLottieAsset(String lottieAsset) {
        this.lottieAsset = lottieAsset;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public void setLottieUrl(String lottieUrl) {
        this.lottieUrl = lottieUrl;
    }

    public int getLottieRepeat() {
        return lottieRepeat;
    }

    public void setLottieRepeat(int lottieRepeat) {
        this.lottieRepeat = lottieRepeat;
    }

    public boolean isSmoothPlay() {
        return smoothPlay;
    }

    public void setSmoothPlay(boolean smoothPlay) {
        this.smoothPlay = smoothPlay;
    }

    public String getTipsImage() {
        return tipsImage;
    }

    public void setTipsImage(String tipsImage) {
        this.tipsImage = tipsImage;
    }

    public int getTipsStyle() {
        return tipsStyle;
    }

    public void setTipsStyle(int tipsStyle) {
        this.tipsStyle = tipsStyle;
    }

    /** The state the side bar's state table uses for the item. */
    public int getState() {
        if (!enabled) {
            return STATE_DISABLED;
        }
        // Disabled wins over animation: a disabled item that has a lottie asset still returns
        // STATE_DISABLED. Either the asset or the URL alone is enough to return STATE_ANIMATING.
        return lottieAsset != null || lottieUrl != null ? STATE_ANIMATING : STATE_NORMAL;
    }
}
