package com.alrivik.feature.study.shareexport;

import export.ExportSession;

/**
 * The handler config of an image export (adding a document's pictures to an asset): the base
 * config over the pages' image source, plus the export session the pictures are added for and
 * night mode. Made from the {@link ImageExportConfig} the page hands over.
 */
public class ShareExportConfig extends BaseHandlerConfig<ExportImageSource> {

    protected ExportSession exportSession;
    protected boolean nightMode;

    public ExportSession getExportSession() {
        return exportSession;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public static ShareExportConfig from(ImageExportConfig imageConfig) {
        ShareExportConfig config = new ShareExportConfig();
        config.loginSource = imageConfig.getLoginSource();
        config.exportTask = imageConfig.getItemProvider();
        config.dialogConfig = imageConfig.getDialogConfig();
        config.updateStatParams(imageConfig.getStatParams());
        config.exportSession = imageConfig.getExportSession();
        config.nightMode = imageConfig.isNightMode();
        return config;
    }
}
