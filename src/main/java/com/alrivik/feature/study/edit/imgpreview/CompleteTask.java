package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperPage2;

import weakref.ValueConsumer;

/**
 * Tells each editor it is given that the shown page changed.
 */
final class CompleteTask implements ValueConsumer<PagePreviewEditor> {
    private final PaperPage2 page;

    CompleteTask(PaperPage2 page) {
        this.page = page;
    }

    @Override
    public void accept(PagePreviewEditor editor) {
        editor.onPageChanged(page);
    }
}
