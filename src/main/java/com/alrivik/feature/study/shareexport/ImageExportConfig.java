package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.ut.AccountDefine;

import java.util.HashMap;

import export.ExportSession;

/**
 * What an image export of a document needs: where its pages come from, the dialog it shows, the
 * login source asked for when the user must sign in, the export session, the stat parameters and
 * whether night mode is on. Built with {@link Builder}.
 */
public class ImageExportConfig {

    private HashMap<String, String> statParams;
    private AccountDefine.LoginSource loginSource;
    private ExportImageSource itemProvider;
    private ShareDialogConfig dialogConfig;
    private ExportSession exportSession;
    private boolean nightMode;

    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    public AccountDefine.LoginSource getLoginSource() {
        return loginSource;
    }

    public ExportImageSource getItemProvider() {
        return itemProvider;
    }

    public ShareDialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public ExportSession getExportSession() {
        return exportSession;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /** Builds an image export config; each setter returns the builder. */
    public static class Builder {
        private final ImageExportConfig config = new ImageExportConfig();

        public Builder setStatParams(HashMap<String, String> statParams) {
            config.statParams = statParams;
            return this;
        }

        public Builder setLoginSource(AccountDefine.LoginSource loginSource) {
            config.loginSource = loginSource;
            return this;
        }

        public Builder setItemProvider(ExportImageSource itemProvider) {
            config.itemProvider = itemProvider;
            return this;
        }

        public Builder setDialogConfig(ShareDialogConfig dialogConfig) {
            config.dialogConfig = dialogConfig;
            return this;
        }

        public Builder setExportSession(ExportSession exportSession) {
            config.exportSession = exportSession;
            return this;
        }

        public Builder setNightMode(boolean nightMode) {
            config.nightMode = nightMode;
            return this;
        }

        public ImageExportConfig build() {
            return config;
        }
    }
}
