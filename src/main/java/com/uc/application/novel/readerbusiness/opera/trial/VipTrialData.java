/*
 * Holds display settings for a VIP trial prompt: style, texts, background color, image URL, an ad
 * interval, a nested price record and a pair of button background colors. The string getters
 * replace null with an empty string or with DEFAULT_COLOR, so callers can use their results
 * without null checks. The constructor creates both nested objects, so they stay non-null unless a
 * setter stores null. needPay decides the payment case from showStyle alone.
 */
package com.uc.application.novel.readerbusiness.opera.trial;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class VipTrialData {
    /**
     * An #AARRGGBB string whose alpha is 00, which makes it fully transparent. Every color getter
     * here falls back to it.
     */
    private static final String DEFAULT_COLOR = "#00000000";

    private int showStyle;
    private String title;
    private String description;
    private String buttonText;
    private String backgroundColor;
    private String imgUrl;
    private int showAdInterval;
    private VipPriceInfo vipPriceInfo;
    private ButtonBgColor buttonBgColor;

    /**
     * Creating the nested objects up front keeps getVipPriceInfo and getButtonBgColor non-null for
     * data that never had them set.
     */
    public VipTrialData() {
        vipPriceInfo = new VipPriceInfo();
        buttonBgColor = new ButtonBgColor();
    }


    @NonNull
    public String getBackgroundColor() {
        return backgroundColor == null ? DEFAULT_COLOR : backgroundColor;
    }

    /**
     * There is no null fallback here. It returns whatever setButtonBgColor last stored, which is
     * the constructor's instance unless it was replaced.
     */
    public ButtonBgColor getButtonBgColor() {
        return buttonBgColor;
    }

    @NonNull
    public String getButtonText() {
        return buttonText == null ? "" : buttonText;
    }

    @NonNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    @NonNull
    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public int getShowAdInterval() {
        return showAdInterval;
    }

    public int getShowStyle() {
        return showStyle;
    }

    @NonNull
    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * This can be null only after setVipPriceInfo(null). Unlike the string getters, it has no
     * fallback.
     */
    @Nullable
    public VipPriceInfo getVipPriceInfo() {
        return vipPriceInfo;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setButtonBgColor(ButtonBgColor buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setShowAdInterval(int showAdInterval) {
        this.showAdInterval = showAdInterval;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipPriceInfo(VipPriceInfo vipPriceInfo) {
        this.vipPriceInfo = vipPriceInfo;
    }

    /**
     * A price and product record with separate and- and ios-prefixed price strings. Prices are
     * kept as strings, every string getter returns an empty string for null, and the int fields
     * default to 0.
     */
    @Keep
    public static class VipPriceInfo {
        private String andCurPrice;
        private String andOrgPrice;
        private int id;
        private String iosChargePid;
        private String iosCurPrice;
        private String iosOrgPrice;
        private int monthType;
        private String playName;
        private int playType;
        private int vipProductId;

        @NonNull
        public String getAndCurPrice() {
            return andCurPrice == null ? "" : andCurPrice;
        }

        @NonNull
        public String getAndOrgPrice() {
            return andOrgPrice == null ? "" : andOrgPrice;
        }

        public int getId() {
            return id;
        }

        @NonNull
        public String getIosChargePid() {
            return iosChargePid == null ? "" : iosChargePid;
        }

        @NonNull
        public String getIosCurPrice() {
            return iosCurPrice == null ? "" : iosCurPrice;
        }

        @NonNull
        public String getIosOrgPrice() {
            return iosOrgPrice == null ? "" : iosOrgPrice;
        }

        public int getMonthType() {
            return monthType;
        }

        @NonNull
        public String getPlayName() {
            return playName == null ? "" : playName;
        }

        public int getPlayType() {
            return playType;
        }

        public int getVipProductId() {
            return vipProductId;
        }

        public void setAndCurPrice(String andCurPrice) {
            this.andCurPrice = andCurPrice;
        }

        public void setAndOrgPrice(String andOrgPrice) {
            this.andOrgPrice = andOrgPrice;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIosChargePid(String iosChargePid) {
            this.iosChargePid = iosChargePid;
        }

        public void setIosCurPrice(String iosCurPrice) {
            this.iosCurPrice = iosCurPrice;
        }

        public void setIosOrgPrice(String iosOrgPrice) {
            this.iosOrgPrice = iosOrgPrice;
        }

        public void setMonthType(int monthType) {
            this.monthType = monthType;
        }

        public void setPlayName(String playName) {
            this.playName = playName;
        }

        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public void setVipProductId(int vipProductId) {
            this.vipProductId = vipProductId;
        }
    }

    /**
     * Holds the from and to colors of the button background. The fields start as DEFAULT_COLOR and
     * the getters also guard against null, so setFrom(null) still reads back as transparent.
     */
    @Keep
    public static class ButtonBgColor {
        private String from = DEFAULT_COLOR;
        private String to = DEFAULT_COLOR;

        @NonNull
        public String getFrom() {
            return from == null ? DEFAULT_COLOR : from;
        }

        @NonNull
        public String getTo() {
            return to == null ? DEFAULT_COLOR : to;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
    /**
     * True only for showStyle 2. Every other value, including the default 0, counts as not needing
     * payment.
     */
    public boolean needPay() {
        return showStyle == 2;
    }
}
