/*
 * Process-wide static store for the reader's theme name, locale name, current font and font list.
 * Each getter returns whatever the matching setter last stored, and null before any set. The font
 * array reference passed in is the one handed back.
 */
package com.norveza.novel.platform.reader;

import app.skin2.SkinItem;

public class ReaderSettingsHolder {

    public static String DEFAULT_VALUE = "";

    private static String themeName;

    private static String localeName;

    private static SkinItem currentFont;

    private static SkinItem[] fontList;

    public static String getLocaleName() {
        return localeName;
    }

    public static String getThemeName() {
        return themeName;
    }

    public static SkinItem getCurrentFont() {
        return currentFont;
    }

    public static SkinItem[] getFontList() {
        return fontList;
    }

    public static void setLocaleName(java.lang.String name) {
        localeName = name;
        return;
    }

    public static void setThemeName(java.lang.String name) {
        themeName = name;
        return;
    }

    public static void setCurrentFont(SkinItem font) {
        currentFont = font;
        return;
    }

    public static void setFontList(SkinItem[] fonts) {
        fontList = fonts;
        return;
    }

}
