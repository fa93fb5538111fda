/*
 * Runnable that calls ZaoDianVideoPreviewViewModel.onReset when run.
 */
package com.alrivik.feature.mivovia.preview;

public final class ZaoDianViewModelRunnable implements Runnable {
    @Override
    public final void run() {
        ZaoDianVideoPreviewViewModel.onReset();
    }
}
