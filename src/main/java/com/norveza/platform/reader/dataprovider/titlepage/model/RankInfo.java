/*
 * Carries the display data for a rank entry: a term name, a scheme string, and day and night
 * variants of an icon, a text colour and an arrow icon. Each day field has a night counterpart,
 * and picking the right one for the current theme is left to the caller. All values are plain
 * strings with no validation or parsing, so colours and links stay in whatever format they arrived
 * in. @Keep preserves the field names for reflection-based mapping.
 */
package com.norveza.platform.reader.dataprovider.titlepage.model;

import androidx.annotation.Keep;

@Keep
public class RankInfo {

    private String termName;
    private String scheme;
    private String iconUrl;
    /**
     * Night fields do not fall back to their day values; an unset night field simply stays null.
     */
    private String nightIconUrl;
    /**
     * The colour is a raw string; converting it to a colour value happens elsewhere, and a
     * malformed string is not caught here.
     */
    private String textColor;
    private String nightTextColor;
    private String arrowIconUrl;
    private String nightArrowIconUrl;

    public String getArrowIconUrl() {
        return arrowIconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNightArrowIconUrl() {
        return nightArrowIconUrl;
    }

    public String getNightIconUrl() {
        return nightIconUrl;
    }

    public String getNightTextColor() {
        return nightTextColor;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTermName() {
        return termName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setArrowIconUrl(String arrowIconUrl) {
        this.arrowIconUrl = arrowIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNightArrowIconUrl(String nightArrowIconUrl) {
        this.nightArrowIconUrl = nightArrowIconUrl;
    }

    public void setNightIconUrl(String nightIconUrl) {
        this.nightIconUrl = nightIconUrl;
    }

    public void setNightTextColor(String nightTextColor) {
        this.nightTextColor = nightTextColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls, in day-then-night order for each pair.
        return "RankInfo{" +
                "termName='" + termName + '\'' +
                ", scheme='" + scheme + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", nightIconUrl='" + nightIconUrl + '\'' +
                ", textColor='" + textColor + '\'' +
                ", nightTextColor='" + nightTextColor + '\'' +
                ", arrowIconUrl='" + arrowIconUrl + '\'' +
                ", nightArrowIconUrl='" + nightArrowIconUrl + '\'' +
                '}';
    }
}
