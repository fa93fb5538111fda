/*
 * Holds one font entry as plain properties. Each field has a same-named getter and setter, with no
 * checks, parsing or derived values. Unset fields keep Java defaults: null for text, 0 for
 * numbers.
 */
package com.norveza.ui.component.setting.font;

import androidx.annotation.Keep;

/**
 * One reader font of the font list service: id and names, the file to download (url, file name,
 * extension, size in bytes, update time), day and night preview images, its download state (5 is
 * downloaded), the scale of its glyphs and the character codes its preview name uses.
 */
@Keep
public class FontInfo {
    /**
     * Identifies the font; null until set.
     */
    private String fontId;
    /**
     * The short name goes with nameCodes, and the full name goes with fullNameCodes.
     */
    private String fontName;
    private String fullName;
    /**
     * Size in bytes; 0 when it was never set.
     */
    private long fileSize;
    private String fontUrl;
    private String fontImgDay;
    private String fontImgNight;
    /**
     * 0 until set. This class never changes it, so a download state must be written back through
     * the setter.
     */
    private int downLoadState;
    private String fontFileName;
    private String fontFileExt;
    private long updateTime;
    /**
     * Kept as text, not a number. Nothing here parses it, so a reader of this value must turn it
     * into a scale and cope with null or malformed text.
     */
    private String typeFaceProportion;
    /**
     * Raw text holding the character codes of the short name; this class does not split or check
     * them.
     */
    private String nameCodes;
    /**
     * The same kind of raw code text for the full name.
     */
    private String fullNameCodes;

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getFontImgDay() {
        return fontImgDay;
    }

    public void setFontImgDay(String fontImgDay) {
        this.fontImgDay = fontImgDay;
    }

    public String getFontImgNight() {
        return fontImgNight;
    }

    public void setFontImgNight(String fontImgNight) {
        this.fontImgNight = fontImgNight;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public String getFontFileExt() {
        return fontFileExt;
    }

    public void setFontFileExt(String fontFileExt) {
        this.fontFileExt = fontFileExt;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTypeFaceProportion() {
        return typeFaceProportion;
    }

    public void setTypeFaceProportion(String typeFaceProportion) {
        this.typeFaceProportion = typeFaceProportion;
    }

    public String getNameCodes() {
        return nameCodes;
    }

    public void setNameCodes(String nameCodes) {
        this.nameCodes = nameCodes;
    }

    public String getFullNameCodes() {
        return fullNameCodes;
    }

    public void setFullNameCodes(String fullNameCodes) {
        this.fullNameCodes = fullNameCodes;
    }

}
