/*
 * Runnable that pre-composes chapters for the vertical reader. It needs the view's reader
 * controller and its reader config to be non-null, then builds a ReadController from the config's
 * current read position. It passes that to preComposeChapters only when the primary controller is
 * a ScrollReadController.
 */
package com.bravadex.android.readsdk.view.reader.vertical;

import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ScrollReadController;

class PreComposeRunnable implements Runnable {
    final NorvezaVerticalReaderView view;

    PreComposeRunnable(final NorvezaVerticalReaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.readerController != null && view.readerController.getReaderConfig() != null) {
            final ReadController readController =
                    ReadController.of(view.readerController.getReaderConfig().getCurrentReadPosition());
            // With any other primary controller type nothing happens, so the run is a no-op.
            if (view.readerController.getPrimaryController() instanceof ScrollReadController) {
                ((ScrollReadController) view.readerController.getPrimaryController())
                        .preComposeChapters(readController);
            }
        }
    }
}
