package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperResultPage;

import weakref.ValueConsumer;

/**
 * Binds one page view model, at its index, to each editor it is given.
 */
final class AttachmentComponent implements ValueConsumer<PagePreviewEditor> {
    private final PaperImagePreviewViewModel<PaperResultPage> page;
    private final int index;

    AttachmentComponent(PaperImagePreviewViewModel<PaperResultPage> page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override
    public void accept(PagePreviewEditor editor) {
        editor.bindPage(page, index);
    }
}
