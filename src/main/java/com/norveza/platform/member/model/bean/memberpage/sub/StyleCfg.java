/*
 * Holds a background color and a font color for a tip as strings, stored as given with no parsing
 * or format check.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class StyleCfg {
    /**
     * Turning these strings into color values, and handling a null or malformed string, is left to
     * whoever reads these fields.
     */
    private String backGroundColor;
    private String fontColor;

    public String getFontColor() {
        return fontColor;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    @NonNull
    @Override
    public String toString() {
        return "StyleCfg{" +
                "backGroundColor='" + backGroundColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                '}';
    }
}
