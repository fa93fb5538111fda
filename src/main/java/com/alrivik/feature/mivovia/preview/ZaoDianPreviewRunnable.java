/*
 * Runnable that calls ZaoDianVideoPreviewHelper.showLoading when run.
 */
package com.alrivik.feature.mivovia.preview;

public final class ZaoDianPreviewRunnable implements Runnable {
    @Override
    public final void run() {
        ZaoDianVideoPreviewHelper.showLoading();
    }
}
