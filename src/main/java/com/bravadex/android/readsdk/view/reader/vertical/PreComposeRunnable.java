package com.bravadex.android.readsdk.view.reader.vertical;

import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ScrollReadController;

/**
 * Runs on a posted task. It does nothing unless both controllers exist and the root reader is a
 * ScrollReadController.
 */
class PreComposeRunnable implements Runnable {
    final NorvezaVerticalReaderView view;

    PreComposeRunnable(final NorvezaVerticalReaderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.readerController != null && view.readerController.getController() != null) {
            final ReadController readController = view.readerController.getController().getReadController();
            if (view.readerController.getRootReader() instanceof ScrollReadController) {
                ((ScrollReadController) view.readerController.getRootReader())
                        .preComposeChapters(readController);
            }
        }
    }
}
