/*
 * Holds one font's display and download data for the reader's font settings as plain mutable
 * fields, each with one getter and setter. Nothing is checked or derived on write, and
 * getCodedName and getDisplayName return the same values as getNameCodes and getFontName. The
 * download status lives in two separate fields, the int downloadState and the boolean
 * isDownloaded. No code here keeps them in step, so callers must update both.
 */
package com.norveza.novel.platform.reader.setting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FontInfoBean {

    /**
     * CLASS retention keeps the marker in class files but not at run time, so reflection cannot
     * see it; it only tags the int parameter of setDownloadState and checks nothing.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface DownloadState {

    }

    /**
     * Starts at 0 until setDownloadState is called, and any int is accepted.
     */
    private int downloadState;

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    private String fontName;
    private String fontUrl;
    private String fontFamily;
    private String fontVersion;
    private String previewUrl;
    private String thumbUrl;
    private String fontPath;
    private String fontDescription;
    private String fontLabel;
    private String fontType;
    /**
     * Stored as text; nothing here parses or converts it.
     */
    private String fontSize;
    /**
     * Defaults to false, is written by setDownloaded and is independent of downloadState.
     */
    private boolean isDownloaded;
    private String fontId;
    /** The file name of the font under the font directory. */
    private String fontFileName;
    /** The file size as shown, e.g. "3.1M". */
    private String fileSize;
    private String dayImageUrl;
    private String nightImageUrl;
    private String fullName;
    /** How much the font scales the text, as the server sends it. */
    private String typefaceProportion;
    /** The name written in the codes of the font-list typeface. */
    private String nameCodes;
    /** The full name written in the codes of the font-list typeface. */
    private String fullNameCodes;
    /** Whether the reader currently uses this font. */
    private boolean inUse;
    /** The running download's percent as shown, e.g. "45%". */
    private String downloadPercent;

    public String getFontUrl() {
        return fontUrl;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getFontVersion() {
        return fontVersion;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontPath() {
        return fontPath;
    }

    public String getFontDescription() {
        return fontDescription;
    }

    public String getFontLabel() {
        return fontLabel;
    }

    public String getFontType() {
        return fontType;
    }

    public String getFontSize() {
        return fontSize;
    }


    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Stores the value as given; the annotation adds no range check at run time.
     */
    public void setDownloadState(@DownloadState int state) {
        downloadState = state;
    }

    public void setFontVersion(String version) {
        this.fontVersion = version;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontDescription(String fontDescription) {
        this.fontDescription = fontDescription;
    }

    public void setFontLabel(String fontLabel) {
        this.fontLabel = fontLabel;
    }

    /**
     * Changing this flag leaves downloadState untouched, just as setDownloadState leaves this flag
     * untouched.
     */
    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontId() {
        return fontId;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDayImageUrl() {
        return dayImageUrl;
    }

    public void setDayImageUrl(String dayImageUrl) {
        this.dayImageUrl = dayImageUrl;
    }

    public String getNightImageUrl() {
        return nightImageUrl;
    }

    public void setNightImageUrl(String nightImageUrl) {
        this.nightImageUrl = nightImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTypefaceProportion() {
        return typefaceProportion;
    }

    public void setTypefaceProportion(String typefaceProportion) {
        this.typefaceProportion = typefaceProportion;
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

    /** The name as the font-list typeface draws it: the name's codes in that typeface. */
    public String getCodedName() {
        // Reads the same field as getNameCodes, so setNameCodes changes both results;
        // fullNameCodes has no such alias.
        return nameCodes;
    }

    /** The name shown in the plain typeface: the font's name. */
    public String getDisplayName() {
        // Reads the same field as getFontName, so setFontName changes both results.
        return fontName;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public String getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * Stored as display text such as the "45%" above; callers format it, and nothing here computes
     * a percent.
     */
    public void setDownloadPercent(String downloadPercent) {
        this.downloadPercent = downloadPercent;
    }
}
