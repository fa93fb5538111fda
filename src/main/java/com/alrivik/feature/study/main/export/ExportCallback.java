package com.alrivik.feature.study.main.export;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import com.alrivik.feature.study.shareexport.ExportTaskData;

import export.UploadListener;

/**
 * Receives the course of one export: its start, upload progress and result, the typed result of a
 * share target, the exported files on success, or an error code with its message. As an
 * {@link UploadListener} it takes the cloud uploader's reports: a status report (code and message)
 * comes in as {@link #onUploadResult(FileUploadRecord, int, String)}, a finished item with its
 * result code and flag as {@link #onUploadProgress(FileUploadRecord, int, String, int)}.
 */
public interface ExportCallback extends UploadListener {

    void onExportStart();

    void onUploadProgress(FileUploadRecord record, int progress, String message, int total);

    void onUploadResult(FileUploadRecord record, int code, String message);

    void onResult(IExportManager.ExportResultType resultType, Object result);

    /** The export wrote {@code files}; {@code listener} says how the result is to be shown (may be null). */
    void onSuccess(String[] files, ResultListener listener);

    void onError(int code, String message);

    @Override
    default void onUploadError(FileUploadRecord record, int code, String msg) {
        onUploadResult(record, code, msg);
    }

    @Override
    default void onUploadResult(FileUploadRecord record, int resultCode, String pdfUrl, int isShowPrint) {
        onUploadProgress(record, resultCode, pdfUrl, isShowPrint);
    }

    /** Which page opens the exported files once they are shown. */
    /**
     * What one export produced, as the share export handlers read it: its result type, the files
     * written, whether it only binds an existing asset, whether it is saved as an asset (and already
     * bound to it), and the export task data.
     */
    class ExportResult {
        public IExportManager.ExportResultType resultType;
        public String[] filePaths;
        public boolean bindOnly;
        public boolean saveAsset;
        public boolean assetBound;
        public ExportTaskData exportInfo;
        /** Which result dialog the handler opens for the files; null opens none. */
        public OpenDialog openDialog;
        /** Whether the first file goes on to a share target, under fileTitle. */
        public boolean hasShareTarget;
        public String fileTitle;
        /** finishFlag ends the export flow; keepOpen (without finishFlag) keeps it waiting. */
        public boolean finishFlag;
        public boolean keepOpen;
    }

    enum OpenDialog {
        NONE,
        GALLERY,
        FILE
    }

    /** How the result of a successful export is presented. Null fields keep the caller's default. */
    class ResultListener {
        protected String[] files;
        protected String[] sourcePaths;
        protected String sourceName;
        protected String tag;
        protected String tip;
        protected IExportManager.ExportResultType resultType;
        protected OpenDialog openDialog;
        protected boolean showResult = true;
        protected boolean showProgress = true;
        protected boolean autoFinish;
        protected boolean openInPlace;
        protected boolean processing;
        protected boolean silent;
        protected boolean autoOpen;
        protected boolean fromHtml2Pdf;

        public String[] getFiles() {
            return files;
        }

        public String[] getSourcePaths() {
            return sourcePaths;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getTag() {
            return tag;
        }

        public String getTip() {
            return tip;
        }

        public IExportManager.ExportResultType getResultType() {
            return resultType;
        }

        public OpenDialog getOpenDialog() {
            return openDialog;
        }

        public boolean isShowResult() {
            return showResult;
        }

        public boolean isShowProgress() {
            return showProgress;
        }

        public boolean isAutoFinish() {
            return autoFinish;
        }

        public boolean isOpenInPlace() {
            return openInPlace;
        }

        public boolean isProcessing() {
            return processing;
        }

        public boolean isSilent() {
            return silent;
        }

        public boolean isAutoOpen() {
            return autoOpen;
        }

        public boolean isFromHtml2Pdf() {
            return fromHtml2Pdf;
        }
    }

    /** Fills a {@link ResultListener} step by step; the builder itself is handed to onSuccess. */
    class Builder extends ResultListener {

        public Builder setFiles(String[] files) {
            this.files = files;
            return this;
        }

        public Builder setSourcePaths(String[] sourcePaths) {
            this.sourcePaths = sourcePaths;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setResultType(IExportManager.ExportResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder setOpenDialog(OpenDialog openDialog) {
            this.openDialog = openDialog;
            return this;
        }

        public Builder setShowResult(boolean showResult) {
            this.showResult = showResult;
            return this;
        }

        /** Same as {@link #setShowResult(boolean)}: whether the result dialog appears. */
        public Builder setShowResultDialog(boolean showResultDialog) {
            return setShowResult(showResultDialog);
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public Builder setAutoFinish(boolean autoFinish) {
            this.autoFinish = autoFinish;
            return this;
        }

        public Builder setOpenInPlace(boolean openInPlace) {
            this.openInPlace = openInPlace;
            return this;
        }

        public Builder setProcessing(boolean processing) {
            this.processing = processing;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Builder setFromHtml2Pdf(boolean fromHtml2Pdf) {
            this.fromHtml2Pdf = fromHtml2Pdf;
            return this;
        }
    }
}
