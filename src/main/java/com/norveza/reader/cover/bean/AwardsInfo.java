package com.norveza.reader.cover.bean;

import androidx.annotation.Keep;

/**
 * The award badge on a book cover page: its text, and for day and night mode its text colour and
 * background image. A value missing for one mode falls back to the other mode's.
 */
@Keep
public class AwardsInfo {
    private String text;
    private String textColor;
    private String textColorNight;
    private String bgImgUrl;
    private String bgNightImgUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColorNight() {
        return textColorNight;
    }

    public void setTextColorNight(String textColorNight) {
        this.textColorNight = textColorNight;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getBgNightImgUrl() {
        return bgNightImgUrl;
    }

    public void setBgNightImgUrl(String bgNightImgUrl) {
        this.bgNightImgUrl = bgNightImgUrl;
    }
}
