package com.alrivik.feature.filepicker.fileconvert.present;

import com.alrivik.bundle.AbsSplitLoader;

import logging.Logger2;

/**
 * Hears how installing the PDF module, started when the convert page opens, went. Nothing waits
 * for it: a PDF conversion started before it is done installs the module again.
 */
class PdfModuleInstallCallback implements AbsSplitLoader.InstallCallback {

    @Override
    public void onSuccess() {
        Logger2.log("FileConvertPresent", "pdf module installed");
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        Logger2.log("FileConvertPresent", "pdf module install failed: " + errorCode + " " + errorMsg);
    }
}
