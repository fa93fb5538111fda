package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;

/**
 * How the dialog of a share/export shows itself: its title, subtitle and message, the loading view
 * and the texts shown while the export runs and when it is done. Built with
 * {@link ShareDialogConfigBuilder} (or its short name {@link Builder}).
 */
public class ShareDialogConfig {

    private String title;
    private String subTitle;
    private String message;
    private CameraProcessLoadingView loadingView;
    private String loadingText;
    private String doneText;
    private boolean singleTool;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getMessage() {
        return message;
    }

    /** The view that shows the progress; null lets the dialog use its own. */
    public CameraProcessLoadingView getLoadingView() {
        return loadingView;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getDoneText() {
        return doneText;
    }

    /** Whether the export comes from a single tool rather than a document. */
    public boolean isSingleTool() {
        return singleTool;
    }

    /** Builds a dialog config; each setter returns the builder. */
    public static class ShareDialogConfigBuilder {
        protected final ShareDialogConfig config = new ShareDialogConfig();

        public ShareDialogConfigBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public ShareDialogConfigBuilder setSubTitle(String subTitle) {
            config.subTitle = subTitle;
            return this;
        }

        public ShareDialogConfigBuilder setMessage(String message) {
            config.message = message;
            return this;
        }

        public ShareDialogConfigBuilder setLoadingView(CameraProcessLoadingView loadingView) {
            config.loadingView = loadingView;
            return this;
        }

        public ShareDialogConfigBuilder setLoadingText(String loadingText) {
            config.loadingText = loadingText;
            return this;
        }

        public ShareDialogConfigBuilder setDoneText(String doneText) {
            config.doneText = doneText;
            return this;
        }

        public ShareDialogConfigBuilder setSingleTool(boolean singleTool) {
            config.singleTool = singleTool;
            return this;
        }

        public ShareDialogConfig build() {
            return config;
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends ShareDialogConfigBuilder {
    }
}
