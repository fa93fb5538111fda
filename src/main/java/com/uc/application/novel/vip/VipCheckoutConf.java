/*
 * Plain holder for checkout configuration: a background image, a coupon description and icon, a
 * send icon, and the full and half right positions. It has only getters and setters, and @Keep
 * keeps the class and its members from being removed or renamed when the code is shrunk.
 */
package com.uc.application.novel.vip;

import androidx.annotation.Keep;

@Keep
public class VipCheckoutConf {
    /**
     * The two values offered for fullRightPos and halfRightPos, both of which default to
     * RIGHT_POS_ABOVE; the setters do not check their argument, so any other string or null is
     * stored as given.
     */
    public static final String RIGHT_POS_ABOVE = "1";
    public static final String RIGHT_POS_BELOW = "2";
    private String backgroundImage;
    private String couponDesc;
    private String couponIcon;
    private String sendIcon;
    private String fullRightPos = RIGHT_POS_ABOVE;
    private String halfRightPos = RIGHT_POS_ABOVE;

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public String getCouponDesc() {
        return this.couponDesc;
    }

    public String getCouponIcon() {
        return this.couponIcon;
    }

    public String getFullRightPos() {
        return this.fullRightPos;
    }

    public String getHalfRightPos() {
        return this.halfRightPos;
    }

    public String getSendIcon() {
        return this.sendIcon;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public void setCouponIcon(String couponIcon) {
        this.couponIcon = couponIcon;
    }

    public void setFullRightPos(String fullRightPos) {
        this.fullRightPos = fullRightPos;
    }

    public void setHalfRightPos(String halfRightPos) {
        this.halfRightPos = halfRightPos;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }
}
