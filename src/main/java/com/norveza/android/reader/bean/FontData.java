package com.norveza.android.reader.bean;

/**
 * One extra font file the reader can use: its path on disk and its font type (the EPUB font
 * provider marks its fonts with type 2). The path is null and the type 0 until set.
 */
public class FontData {

    private String fontPath;
    private int fontType;

    public FontData() {
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }
}
