package com.norveza.ui.component.setting.font;

import com.norveza.novel.platform.reader.setting.FontInfoBean;

import java.util.List;

/**
 * The parts of one font list result that FontManager.loadFontList hands on: the list rows as beans,
 * and the entry whose typeface draws the coded names (null when the list has none).
 */
final class BackupActionIconClickListener {

    private List<FontInfoBean> fontBeans;
    private FontInfo fontInfo;

    List<FontInfoBean> getFontBeans() {
        return fontBeans;
    }

    void setFontBeans(List<FontInfoBean> fontBeans) {
        this.fontBeans = fontBeans;
    }

    FontInfo getFontInfo() {
        return fontInfo;
    }

    void setFontInfo(FontInfo fontInfo) {
        this.fontInfo = fontInfo;
    }
}
