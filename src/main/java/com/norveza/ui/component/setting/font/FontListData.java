package com.norveza.ui.component.setting.font;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The result of the font list request ("ReadFontList"): the fonts the service offers, as read by
 * FontListParser.
 */
@Keep
public class FontListData {
    private List<FontInfo> fontList;

    public List<FontInfo> getFontList() {
        return fontList;
    }

    public void setFontList(List<FontInfo> fontList) {
        this.fontList = fontList;
    }
}
