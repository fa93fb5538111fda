/*
 * A Runnable wrapper that calls QuarkDownloader.configure with false.
 */
package com.alrivik.main;

import com.uc.quark.QuarkDownloader;

public final class QuarkDownloadTask implements Runnable {
    @Override
    public final void run() {
        QuarkDownloader.configure(false);
    }
}
