/*
 * Carries the operate settings for the reader tool layer: whether the close button may show, the
 * module id, the image to load, the jump URL and a list of positions. The tool layer classes read
 * the image URL, module id, close flag and jump URL; getters return fields unchanged, so any
 * string or the list can be null.
 */
package com.uc.application.novel.readerbusiness.opera.toollayer;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReaderToolLayerOperateInfo {
    /**
     * Both booleans default to false when unset, so closing stays disabled unless the flag is set.
     */
    private boolean enableClose; //是否可被关闭
    private boolean enableAdSDK; //是否接入adSDK
    private String moduleId; //模块标识
    private String imageUrl; //图片下载地址
    private String title; //跳转名称
    private String jumpUrl; //点击跳转
    private String slotId;
    private List<String> position; //展现位置

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public List<String> getPosition() {
        return position;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnableAdSDK() {
        return enableAdSDK;
    }

    public boolean isEnableClose() {
        return enableClose;
    }

    public void setEnableAdSDK(boolean enableAdSDK) {
        this.enableAdSDK = enableAdSDK;
    }

    public void setEnableClose(boolean enableClose) {
        this.enableClose = enableClose;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setPosition(List<String> position) {
        this.position = position;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
