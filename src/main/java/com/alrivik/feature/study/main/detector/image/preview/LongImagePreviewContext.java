/*
 * Holds the settings for one long image preview: the image path, the output file name, which
 * bottom buttons show, the main button's label type, and the strings reported with page and click
 * tracking. Callers fill it through setters that each return the same object, so the calls can be
 * chained before the context is handed to the controller. The window, the bars and the tracker
 * then only read it. A few setters are aliases that write an existing field under another name.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class LongImagePreviewContext {
    /**
     * This is the default label type; the bottom bar shows the export text unless a caller picks
     * LOCAL or SHARE.
     */
    private BtnType btnType = BtnType.EXPORT;

    // 长图文件路径
    private String imagePath;
    private String cacheKey;
    // 输出文件名
    private String fileName;
    private boolean exportEnabled;
    private boolean cloudEnabled;
    private String pageEntry;
    private String source;
    private String query;
    private String url;
    private String title;
    private String picUrl;
    private String picSelectNumber;
    private String referrer;
    /**
     * Crop is shown unless a caller turns it off, unlike exportEnabled and cloudEnabled, which
     * start false.
     */
    private boolean cropEnabled = true;


    /**
     * Chooses which of three strings labels the main bottom button; each value maps to one string
     * in the bottom bar.
     */
    public enum BtnType {
        EXPORT,LOCAL,SHARE;
    }

    public LongImagePreviewContext setPageEntry(String pageEntry) {
        this.pageEntry = pageEntry;
        return this;
    }

    public LongImagePreviewContext setPicSelectNumber(String picSelectNumber) {
        this.picSelectNumber = picSelectNumber;
        return this;
    }

    /**
     * The entry a caller names; the same value as the page entry that tracking reads.
     */
    public LongImagePreviewContext setEntry(String entry) {
        return setPageEntry(entry);
    }

    /**
     * The number of images merged into the long image; tracked as pic_select_number.
     */
    public LongImagePreviewContext setImageCount(String imageCount) {
        return setPicSelectNumber(imageCount);
    }

    public LongImagePreviewContext setQuery(String query) {
        this.query = query;
        return this;
    }


    public LongImagePreviewContext setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        return this;
    }

    public LongImagePreviewContext setSource(String source) {
        this.source = source;
        return this;
    }

    public LongImagePreviewContext setTitle(String title) {
        this.title = title;
        return this;
    }

    public LongImagePreviewContext setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getReferrer() {
        return referrer;
    }

    public BtnType getBtnType() {
        return btnType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getFileName() {
        // Builds a default name once, from a localized prefix, an underscore and a suffix from the
        // export name utility, and stores it. Every later call, including the top bar title,
        // returns that same name until setFileName replaces it. An empty string set by a caller is
        // treated like null and also gets the default.
        if (TextUtils.isEmpty(fileName)) {
            fileName = ResourceUtil.getString(R.string.sk_long_image_filename_prefix) + "_" + ExportFileNameUtil.getFileNameSuffix();
        }
        return fileName;
    }

    public String getPageEntry() {
        return pageEntry;
    }

    public String getPicSelectNumber() {
        // Turns null into an empty string for tracking; getPageEntry, getSource, getPicUrl and
        // getReferrer have no such default and can return null.
        return picSelectNumber == null ? "" : picSelectNumber;
    }

    public String getQuery() {
        return query == null ? "" : query;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public boolean isExportEnabled() {
        return exportEnabled;
    }

    public boolean isCloudVisible() {
        return false;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isDownloadVisible() {
        return false;
    }

    public boolean isAssetDetailVisible() {
        return false;
    }

    public LongImagePreviewContext setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public LongImagePreviewContext setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public LongImagePreviewContext setBtnType(BtnType btnType) {
        this.btnType = btnType;
        return this;
    }

    public LongImagePreviewContext setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
        return this;
    }

    public LongImagePreviewContext setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    /**
     * The long image file path, as setImagePath.
     */
    public LongImagePreviewContext setPath(String path) {
        return setImagePath(path);
    }

    public LongImagePreviewContext setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public LongImagePreviewContext setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public LongImagePreviewContext setExportEnabled(boolean exportEnabled) {
        this.exportEnabled = exportEnabled;
        return this;
    }

}
