/*
 * Represents one card entry from CMS data, mapped from JSON by fastjson through the JSONField
 * names on its fields, with two local file path fields kept alongside. equals and hashCode both
 * cover default_icon and the twelve JSON-mapped strings and both leave out the two local paths, so
 * the two methods stay consistent with each other. The class adds only getters and setters and
 * validates nothing: the mapped strings start null, and the local paths start as empty strings.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class TelmeNiaCardItem extends BaseCMSBizData {
    /**
     * String constants named as action types; names and values differ, for example ActionTypeUrl
     * holds "default" and ActionTypeSearch holds "go_search", so compare against the value.
     */
    public static final String ActionTypeAlbum = "album";
    public static final String ActionTypeBackup = "backup";
    public static final String ActionTypeSearch = "go_search";
    public static final String ActionTypeUpload = "upload";
    public static final String ActionTypeUrl = "default";
    public static final String ActionTypeVideoTab = "go_video_tab";

    /**
     * Stays 0 unless the JSON sets default_icon; it is the only int field and is mixed into
     * hashCode last.
     */
    @JSONField(
            name = "default_icon"
    )
    private int default_icon = 0;

    @JSONField(
            name = "id"
    )
    private String id;

    @JSONField(
            name = "action"
    )
    private String action;

    @JSONField(
            name = "title"
    )
    private String title;

    /**
     * Several JSON keys differ from the Java field names, such as highlight_title here, button for
     * buttonTitle and cta_bt_percent for ctaBtPercent; renaming a field leaves the key unchanged,
     * while changing the annotation changes what is read.
     */
    @JSONField(
            name = "highlight_title"
    )
    private String highlightTitle;

    @JSONField(
            name = "subtitle"
    )
    private String subTitle;

    @JSONField(
            name = "button"
    )
    private String buttonTitle;

    @JSONField(
            name = "lottie_icon"
    )
    private String lottieIcon;

    @JSONField(
            name = "lottie_night"
    )
    private String lottieNight;

    @JSONField(
            name = "url"
    )
    private String url;

    /**
     * Duration is kept as a string; this class does no parsing of it.
     */
    @JSONField(
            name = "duration"
    )
    private String duration;

    @JSONField(
            name = "video_url"
    )
    private String videoUrl;

    @JSONField(
            name = "cta_bt_percent"
    )
    private String ctaBtPercent;

    /**
     * These two paths carry no JSONField annotation, start as empty strings rather than null, and
     * take no part in equals or hashCode.
     */
    private String lottieIconLocalJsonPath = "";

    private String lottieIconLocalImgPath = "";

    /**
     * Returns false at the first differing field; strings compare null-safely, so two nulls match
     * but null never matches a non-null value. The instanceof check lets a subclass instance
     * compare equal, and state held by BaseCMSBizData is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelmeNiaCardItem)) {
            return false;
        }
        TelmeNiaCardItem item = (TelmeNiaCardItem) obj;
        if (this.default_icon != item.default_icon) {
            return false;
        }
        String id = this.id;
        if (id != null ? !id.equals(item.id) : item.id != null) {
            return false;
        }
        String action = this.action;
        if (action != null ? !action.equals(item.action) : item.action != null) {
            return false;
        }
        String title = this.title;
        if (title != null ? !title.equals(item.title) : item.title != null) {
            return false;
        }
        String highlightTitle = this.highlightTitle;
        if (highlightTitle != null ? !highlightTitle.equals(item.highlightTitle) : item.highlightTitle != null) {
            return false;
        }
        String subTitle = this.subTitle;
        if (subTitle != null ? !subTitle.equals(item.subTitle) : item.subTitle != null) {
            return false;
        }
        String buttonTitle = this.buttonTitle;
        if (buttonTitle != null ? !buttonTitle.equals(item.buttonTitle) : item.buttonTitle != null) {
            return false;
        }
        String lottieIcon = this.lottieIcon;
        if (lottieIcon != null ? !lottieIcon.equals(item.lottieIcon) : item.lottieIcon != null) {
            return false;
        }
        String lottieNight = this.lottieNight;
        if (lottieNight != null ? !lottieNight.equals(item.lottieNight) : item.lottieNight != null) {
            return false;
        }
        String url = this.url;
        if (url != null ? !url.equals(item.url) : item.url != null) {
            return false;
        }
        String duration = this.duration;
        if (duration != null ? !duration.equals(item.duration) : item.duration != null) {
            return false;
        }
        String videoUrl = this.videoUrl;
        if (videoUrl != null ? !videoUrl.equals(item.videoUrl) : item.videoUrl != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of falling through to a final
        // true.
        String ctaBtPercent = this.ctaBtPercent;
        if (ctaBtPercent != null) {
            return ctaBtPercent.equals(item.ctaBtPercent);
        }
        return item.ctaBtPercent == null;
    }

    /**
     * Getters return the stored references as they are; no default replaces a null.
     */
    public String getAction() {
        return this.action;
    }

    public String getButtonTitle() {
        return this.buttonTitle;
    }

    public String getCtaBtPercent() {
        return this.ctaBtPercent;
    }

    public int getDefault_icon() {
        return this.default_icon;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getHighlightTitle() {
        return this.highlightTitle;
    }

    public String getId() {
        return this.id;
    }

    public String getLottieIcon() {
        return this.lottieIcon;
    }

    public String getLottieIconLocalImgPath() {
        return this.lottieIconLocalImgPath;
    }

    public String getLottieIconLocalJsonPath() {
        return this.lottieIconLocalJsonPath;
    }

    public String getLottieNight() {
        return this.lottieNight;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * Folds the twelve strings in declaration order with multiplier 31, each null adding 0, then
     * adds default_icon without multiplying; int overflow wraps silently. Example: with all
     * strings null and default_icon 3, every step stays 0 and the hash is 3.
     */
    @Override
    public int hashCode() {
        String id = this.id;
        int hashCode = (id != null ? id.hashCode() : 0) * 31;
        String action = this.action;
        int hashCode2 = (hashCode + (action != null ? action.hashCode() : 0)) * 31;
        String title = this.title;
        int hashCode3 = (hashCode2 + (title != null ? title.hashCode() : 0)) * 31;
        String highlightTitle = this.highlightTitle;
        int hashCode4 = (hashCode3 + (highlightTitle != null ? highlightTitle.hashCode() : 0)) * 31;
        String subTitle = this.subTitle;
        int hashCode5 = (hashCode4 + (subTitle != null ? subTitle.hashCode() : 0)) * 31;
        String buttonTitle = this.buttonTitle;
        int hashCode6 = (hashCode5 + (buttonTitle != null ? buttonTitle.hashCode() : 0)) * 31;
        String lottieIcon = this.lottieIcon;
        int hashCode7 = (hashCode6 + (lottieIcon != null ? lottieIcon.hashCode() : 0)) * 31;
        String lottieNight = this.lottieNight;
        int hashCode8 = (hashCode7 + (lottieNight != null ? lottieNight.hashCode() : 0)) * 31;
        String url = this.url;
        int hashCode9 = (hashCode8 + (url != null ? url.hashCode() : 0)) * 31;
        String duration = this.duration;
        int hashCode10 = (hashCode9 + (duration != null ? duration.hashCode() : 0)) * 31;
        String videoUrl = this.videoUrl;
        int hashCode11 = (hashCode10 + (videoUrl != null ? videoUrl.hashCode() : 0)) * 31;
        String ctaBtPercent = this.ctaBtPercent;
        return ((hashCode11 + (ctaBtPercent != null ? ctaBtPercent.hashCode() : 0)) * 31) + this.default_icon;
    }

    /**
     * Changing any compared field alters equals and hashCode, so an item held in a HashSet or used
     * as a HashMap key should not be changed through these setters while it is stored.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCtaBtPercent(String ctaBtPercent) {
        this.ctaBtPercent = ctaBtPercent;
    }

    public void setDefault_icon(int default_icon) {
        this.default_icon = default_icon;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHighlightTitle(String highlightTitle) {
        this.highlightTitle = highlightTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLottieIcon(String lottieIcon) {
        this.lottieIcon = lottieIcon;
    }

    /**
     * Setting either local path leaves equals and hashCode unchanged, so an item keeps its hash
     * while stored in a hash-based collection.
     */
    public void setLottieIconLocalImgPath(String lottieIconLocalImgPath) {
        this.lottieIconLocalImgPath = lottieIconLocalImgPath;
    }

    public void setLottieIconLocalJsonPath(String lottieIconLocalJsonPath) {
        this.lottieIconLocalJsonPath = lottieIconLocalJsonPath;
    }

    public void setLottieNight(String lottieNight) {
        this.lottieNight = lottieNight;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
