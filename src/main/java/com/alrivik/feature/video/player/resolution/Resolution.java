package com.alrivik.feature.video.player.resolution;

import java.io.Serializable;

/**
 * One resolution (definition) a video can be played in: its urls, size and the texts and tier the
 * resolution panels show for it. Some panel accessors keep their short names (d, e, f, m, o, q, z).
 */
public class Resolution implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** The panel item kinds returned by {@link #f()}. */
    public static final int ITEM_CONTENT = 1;
    public static final int ITEM_FOOTER = 2;

    private String code;
    private String name;
    private String type;
    private String label;
    private String title;
    private String subtitle;
    private String desc;
    private String textStyle;
    private int itemType = ITEM_CONTENT;
    private String url;
    private String playUrl;
    private String audioUrl;
    private String transcodeStatus;
    private String rightType;
    private String rightsTag;
    private boolean vip;
    private boolean dolbyVision;
    private int doviProfile;
    private int width;
    private int height;
    private int rotate;
    private long duration;
    private long bitrate;
    private long fileSize;

    public Resolution() {
    }

    /** The resolution's code, e.g. "1080p" or "dolby_vision". */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The resolution's name, e.g. "raw", "ai", "dolby_vision". */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The kind of resolution, e.g. "ai" or "dolby_vision". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResolutionType() {
        return type;
    }

    /** The kind of resolution, as the cinema panel reads it. */
    public String m() {
        return type;
    }

    /** The tier label: "normal", "svip", "z_vip" ... */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The tier label, as the cinema panel reads it. */
    public String o() {
        return label;
    }

    /** The title shown on the panel item. */
    public String e() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The subtitle shown under the title. */
    public String q() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The description shown beside the title; empty hides it. */
    public String d() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The name of the text style of the title. */
    public String z() {
        return textStyle;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }

    /** The kind of panel item: {@link #ITEM_CONTENT} or {@link #ITEM_FOOTER}. */
    public int f() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The url of the transcoded stream, empty while it is not ready. */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /** The url of a separate audio stream, or null. */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** "transcoding", "fail" or "success". */
    public String getTranscodeStatus() {
        return transcodeStatus;
    }

    public void setTranscodeStatus(String transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    /** The right needed to play it: "svip", "raw_coupon" ... */
    public String getRightType() {
        return rightType;
    }

    public void setRightType(String rightType) {
        this.rightType = rightType;
    }

    public String getRightsTag() {
        return rightsTag;
    }

    public void setRightsTag(String rightsTag) {
        this.rightsTag = rightsTag;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isDolbyVision() {
        return dolbyVision;
    }

    public void setDolbyVision(boolean dolbyVision) {
        this.dolbyVision = dolbyVision;
    }

    /** A Dolby Vision picture is played without the Dolby audio effect. */
    public boolean disablesDolbyAudio() {
        return dolbyVision;
    }

    public int getDoviProfile() {
        return doviProfile;
    }

    public void setDoviProfile(int doviProfile) {
        this.doviProfile = doviProfile;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The rotation of the picture in degrees. */
    public int getRotate() {
        return rotate;
    }

    public int getRotation() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /** The duration of the stream in ms. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The bit rate of the stream. */
    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /** The size of the stream's file in bytes. */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public Resolution clone() {
        try {
            return (Resolution) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "Resolution{" + name + ", " + type + ", " + label + ", " + width + "x" + height + "}";
    }
}
