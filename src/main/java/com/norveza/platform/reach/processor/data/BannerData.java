/*
 * Holds one banner's settings, which fastjson reads from JSON by the key named on each field. Each
 * field has a plain getter and setter. Only getShowTime adds logic: it replaces a non-positive
 * stored value with a default.
 */
package com.norveza.platform.reach.processor.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class BannerData {
    @JSONField(name = "bannerStyle")
    private int bannerStyle;
    @JSONField(name = "buttonActionCode")
    private String buttonActionCode;
    /**
     * The JSON key is "buttonDeeplinkAn" rather than the field name, so a payload must use that
     * key for this value to be filled.
     */
    @JSONField(name = "buttonDeeplinkAn")
    private String buttonDeeplink;
    @JSONField(name = "buttonText")
    private String buttonText;
    @JSONField(name = "image")
    private String image;
    @JSONField(name = "imgShowType")
    private int imgShowType;
    /**
     * The raw value is stored exactly as parsed, and the default is applied only when it is read.
     */
    @JSONField(name = "showTime")
    private int showTime;
    @JSONField(name = "subTitle")
    private String subTitle;
    @JSONField(name = "title")
    private String title;

    public int getBannerStyle() {
        return bannerStyle;
    }

    public String getButtonActionCode() {
        return buttonActionCode;
    }

    public String getButtonDeeplink() {
        return buttonDeeplink;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImage() {
        return image;
    }

    public int getImgShowType() {
        return imgShowType;
    }

    /**
     * Zero or a negative value yields 10, and that includes the 0 left when the key is missing;
     * for example, a stored -3 returns 10 and a stored 4 returns 4.
     */
    public int getShowTime() {
        return showTime <= 0 ? 10 : showTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setButtonActionCode(String buttonActionCode) {
        this.buttonActionCode = buttonActionCode;
    }

    public void setButtonDeeplink(String buttonDeeplink) {
        this.buttonDeeplink = buttonDeeplink;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImgShowType(int imgShowType) {
        this.imgShowType = imgShowType;
    }

    /**
     * A non-positive value is stored unchanged, and getShowTime maps it to 10 on read.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
