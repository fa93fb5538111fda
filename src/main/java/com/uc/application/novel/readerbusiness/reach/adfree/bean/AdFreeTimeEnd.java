/*
 * Holds the texts, display setting and member price info for the prompt shown when ad-free time
 * ends. Each text getter returns an empty string instead of null, so callers can put the result
 * straight into a view. The numeric field and the price object are returned as stored. Setters
 * take any value, including null, and only the getters apply the fallback.
 */
package com.uc.application.novel.readerbusiness.reach.adfree.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

/**
 * 免广告结束配置
 */
@Keep
public class AdFreeTimeEnd {

    /**
     * 标题
     */
    private String title;

    /**
     * 描述文字
     */
    private String description;

    /**
     * 按钮展示文案
     */
    private String buttonText;

    /**
     * 角标文案
     */
    private String cornerMark;

    /**
     * 关闭按钮文案
     */
    private String closeButton;

    /**
     * No unit or range is enforced here; the value is kept exactly as set, and it is 0 when it was
     * never set.
     */
    private int showTime;

    /**
     * 会员价格信息
     */
    private VipTrialData.VipPriceInfo vipPriceInfo;

    /**
     * Each text getter follows this pattern: a null field becomes "" and the stored field itself
     * is left null.
     */
    @NonNull
    public String getTitle() {
        return title != null ? title : "";
    }

    @NonNull
    public String getDescription() {
        return description != null ? description : "";
    }

    @NonNull
    public String getButtonText() {
        return buttonText != null ? buttonText : "";
    }

    @NonNull
    public String getCornerMark() {
        return cornerMark != null ? cornerMark : "";
    }

    @NonNull
    public String getCloseButton() {
        return closeButton != null ? closeButton : "";
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Unlike the text getters, this can return null when no price info was set, so callers must
     * check it.
     */
    public VipTrialData.VipPriceInfo getVipPriceInfo() {
        return vipPriceInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public void setCloseButton(String closeButton) {
        this.closeButton = closeButton;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setVipPriceInfo(VipTrialData.VipPriceInfo vipPriceInfo) {
        this.vipPriceInfo = vipPriceInfo;
    }

    /**
     * Prints the raw fields, so a null text appears as "null" here, while its getter returns "".
     */
    @NonNull
    @Override
    public String toString() {
        return "AdFreeTimeEnd{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", cornerMark='" + cornerMark + '\'' +
                ", closeButton='" + closeButton + '\'' +
                ", showTime=" + showTime +
                ", vipPriceInfo=" + vipPriceInfo +
                '}';
    }
}
