/*
 * Holds the options for opening the file conversion window as private fields with getters and
 * setters. FileConvertDeepLinkHandler.buildParams fills every field through the setters, and
 * handle sends the object as a message payload. Each setter returns this, so calls can be chained.
 * No value is checked: maxFileCount may be below minFileCount, and strings may be null.
 */
package com.alrivik.feature.deeplink.handler;

/**
 * 用来跳转到文件转化的参数
 */
public class FileConvertParams extends FileConvertRequest {
    /**
     * deeplink 点击协议
     */
    private String deeplink;

    /**
     * 入口
     */
    private String entry;

    /**
     * 页面入口
     */
    private String pageEntry;

    /**
     * 导入方式
     */
    private String importType;

    /**
     * 最大导入文件数
     */
    private int maxFileCount;

    /**
     * 最大导入图片数
     */
    private int maxImageCount;

    /**
     * 最少导入文件数
     */
    private int minFileCount;

    /**
     * 是否禁止调起拍摄、相机
     */
    private boolean hideTakePhotoAlbum;

    /**
     * 是否pdf 不压缩 格式转化的一个功能 true表示不压缩 默认false 压缩
     */
    private boolean pdfNotCompress;


    /**
     * Null when the link had no usable open_link JSON, and empty when that JSON lacked a deeplink
     * key.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public String getEntry() {
        return entry;
    }

    public String getImportType() {
        return importType;
    }

    /**
     * Integer.MAX_VALUE when the link gives no max_file_count; getMaxImageCount uses the same
     * default.
     */
    public int getMaxFileCount() {
        return maxFileCount;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    /**
     * Defaults to 1 when the link gives no min_file_count.
     */
    public int getMinFileCount() {
        return minFileCount;
    }

    public String getPageEntry() {
        return pageEntry;
    }

    /**
     * Null unless the open_link JSON carried scan_filter_type.
     */
    public String getScanFilterType() {
        return scanFilterType;
    }

    /**
     * Comes from open_link's subtab and is "format_conversion" by default; the handler derives
     * pdfNotCompress from it.
     */
    public String getSubTab() {
        return subTab;
    }

    public String getTargetFormat() {
        return targetFormat;
    }

    /**
     * Set from subTab rather than read from the link: false only when subTab is "pdf_compress".
     */
    public boolean isPdfNotCompress() {
        return pdfNotCompress;
    }

    /**
     * False unless the link gives hide_takephoto_album and parseBoolOrDefault yields true.
     */
    public boolean isHideTakePhotoAlbum() {
        return hideTakePhotoAlbum;
    }

    /**
     * 二级tab的
     */
    private String subTab;

    /**
     * 对于转化器而言 是格式转化的格式过滤
     */
    private String scanFilterType;

    /**
     * 格式转化的目标格式
     */
    private String targetFormat;

    public FileConvertParams setDeeplink(String deeplink) {
        this.deeplink = deeplink;
        return this;
    }

    public FileConvertParams setPdfNotCompress(boolean pdfNotCompress) {
        this.pdfNotCompress = pdfNotCompress;
        return this;
    }

    public FileConvertParams setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public FileConvertParams setImportType(String importType) {
        this.importType = importType;
        return this;
    }

    public FileConvertParams setHideTakePhotoAlbum(boolean hideTakePhotoAlbum) {
        this.hideTakePhotoAlbum = hideTakePhotoAlbum;
        return this;
    }

    public FileConvertParams setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
        return this;
    }

    public FileConvertParams setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
        return this;
    }

    public FileConvertParams setMinFileCount(int minFileCount) {
        this.minFileCount = minFileCount;
        return this;
    }

    public FileConvertParams setPageEntry(String pageEntry) {
        this.pageEntry = pageEntry;
        return this;
    }

    public FileConvertParams setScanFilterType(String scanFilterType) {
        this.scanFilterType = scanFilterType;
        return this;
    }

    public FileConvertParams setSubTab(String subTab) {
        this.subTab = subTab;
        return this;
    }

    public FileConvertParams setTargetFormat(String targetFormat) {
        this.targetFormat = targetFormat;
        return this;
    }
}
