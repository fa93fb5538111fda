/*
 * Parcelable holder of four strings, tab, subTab, thirdTab and extra, with string constants for
 * the tab and adjust sub-tab keys. getAdjustInfo turns an adjust subTab and a numeric extra into
 * an AdjustInfo carrying effect name, parameter name and progress.
 */
package com.veltatix.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import effect.AdjustInfo;

public class AnchorParam implements Parcelable {
    public static final String ADJUST_SUB_TAB_CONTRAST = "contrast";
    public static final String ADJUST_SUB_TAB_LIGHT = "light";
    public static final String ADJUST_SUB_TAB_SATURATION = "saturation";
    public static final String ADJUST_SUB_TAB_SHARPEN = "sharpen";
    /**
     * Rebuilds instances through the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Creator<AnchorParam> CREATOR = new ParcelCreator();
    public static final String TAB_ADJUST = "adjust";
    public static final String TAB_BLUR = "blur";
    public static final String TAB_CAPTION = "caption";
    public static final String TAB_CROP = "crop";
    public static final String TAB_FILTER = "filter";
    public static final String TAB_MOSAIC = "mosaic";
    public static final String TAB_PAINT = "paint";
    public static final String TAB_STITCHING = "stitching";
    public static final String TAB_WATER_MARK = "watermark";
    private String extra;
    private String subTab;
    private String tab;
    private String thirdTab;

    static class ParcelCreator implements Creator<AnchorParam> {
        ParcelCreator() {
        }

        public AnchorParam createFromParcel(Parcel in) {
            return new AnchorParam(in);
        }

        public AnchorParam[] newArray(int size) {
            return new AnchorParam[size];
        }
    }

    public AnchorParam() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes tab, subTab, thirdTab, extra in that order; the Parcel constructor reads them back in
     * the same order, so changing one side alone shifts every field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tab);
        dest.writeString(this.subTab);
        dest.writeString(this.thirdTab);
        dest.writeString(this.extra);
    }

    protected AnchorParam(Parcel in) {
        this.tab = in.readString();
        this.subTab = in.readString();
        this.thirdTab = in.readString();
        this.extra = in.readString();
    }

    public String getTab() {
        return this.tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getSubTab() {
        return this.subTab;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public String getThirdTab() {
        return this.thirdTab;
    }

    public void setThirdTab(String thirdTab) {
        this.thirdTab = thirdTab;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a fresh AdjustInfo, returned untouched when subTab is null or empty. A non-empty
     * extra is parsed as the progress and a parse failure gives 0, so "42.5" gives 42.5 and "abc"
     * gives 0; an empty extra leaves AdjustInfo's own default. An unknown subTab keeps the
     * progress but sets no names.
     */
    public AdjustInfo getAdjustInfo() {
        AdjustInfo info = new AdjustInfo();
        if (!TextUtils.isEmpty(this.subTab)) {
            if (!TextUtils.isEmpty(this.extra)) {
                float progress = 0.0f;
                try {
                    progress = Float.parseFloat(this.extra);
                } catch (Exception e) {
                }
                info.progress = progress;
            }
            new StringBuilder("progress=").append(info.progress);
            // sharpen maps to Sharpen with Amount; contrast, light and saturation all use
            // BasicImageAdjust with Contrast, Brightness and Saturation.
            if (TextUtils.equals(ADJUST_SUB_TAB_SHARPEN, this.subTab)) {
                info.paramName = "Amount";
                info.effectName = "Sharpen";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_CONTRAST, this.subTab)) {
                info.paramName = "Contrast";
                info.effectName = "BasicImageAdjust";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_LIGHT, this.subTab)) {
                info.paramName = "Brightness";
                info.effectName = "BasicImageAdjust";
            } else if (TextUtils.equals(ADJUST_SUB_TAB_SATURATION, this.subTab)) {
                info.paramName = "Saturation";
                info.effectName = "BasicImageAdjust";
            }
        }
        return info;
    }
}
