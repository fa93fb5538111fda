package com.alrivik.feature.study.edit.imgpreview;

import weakref.ValueConsumer;

/**
 * Shows each editor it is given while the preview runs and hides it while the preview is paused.
 */
final class BookStatParams implements ValueConsumer<PagePreviewEditor> {
    private final boolean paused;

    BookStatParams(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void accept(PagePreviewEditor editor) {
        editor.setVisible(!paused);
    }
}
