/*
 * Runnable that switches the downloader off by calling QuarkDownloader.setEnable(false) each time
 * it runs.
 */
package com.alrivik.main;

import com.uc.quark.QuarkDownloader;

public final class QuarkDownloadDisableTask implements Runnable {

    public QuarkDownloadDisableTask() {
    }

    @Override
    public final void run() {
        QuarkDownloader.setEnable(false);
    }
}
