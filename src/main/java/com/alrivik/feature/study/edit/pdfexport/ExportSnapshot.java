package com.alrivik.feature.study.edit.pdfexport;

/**
 * The options an export is started with, as the callers outside the preview set them (source,
 * entry, output path, page count, whether to show the result or share it) and as
 * PdfExportParams.copyFrom reads them. Options nobody sets keep their defaults: everything off,
 * the timestamp is the moment the snapshot was made.
 */
public class ExportSnapshot {

    private String sourceType;
    private String entry;
    private String path;
    private String displayName;
    private String keyword;
    private int pageCount;
    private boolean showResult;
    private boolean share;
    private boolean ocrEnabled;
    private boolean needConfirm;
    private boolean exportOriginal;
    private boolean sorted;
    private boolean compressed;
    private boolean showWatermark;
    private boolean splitPages;
    private boolean encrypted;
    private boolean readOnly;
    private final long timestamp = System.currentTimeMillis();

    /** Where the export comes from (read back as the source type). */
    public ExportSnapshot setSource(String source) {
        this.sourceType = source;
        return this;
    }

    /** The same as {@link #setSource}. */
    public ExportSnapshot withSource(String source) {
        return setSource(source);
    }

    public ExportSnapshot withPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public ExportSnapshot setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public ExportSnapshot setPath(String path) {
        this.path = path;
        return this;
    }

    public ExportSnapshot setShowResult(boolean showResult) {
        this.showResult = showResult;
        return this;
    }

    public ExportSnapshot setShare(boolean share) {
        this.share = share;
        return this;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getEntry() {
        return entry;
    }

    public String getPath() {
        return path;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public boolean isShare() {
        return share;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public boolean isExportOriginal() {
        return exportOriginal;
    }

    public boolean isSorted() {
        return sorted;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public boolean isSplitPages() {
        return splitPages;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
