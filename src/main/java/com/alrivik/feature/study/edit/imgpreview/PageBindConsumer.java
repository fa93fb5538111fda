/*
 * Binds a PagePreviewEditor to the preview view model and page index captured at construction.
 */
package com.alrivik.feature.study.edit.imgpreview;

public final class PageBindConsumer implements weakref.ValueConsumer {
    public final int index;
    public final PaperImagePreviewViewModel viewModel;
    public PageBindConsumer(PaperImagePreviewViewModel viewModel, int index) {
        this.viewModel = viewModel;
        this.index = index;
    }

    /**
     * Casts the value to PagePreviewEditor; other types throw ClassCastException.
     */
    public final void accept(Object obj) {
        ((PagePreviewEditor) obj).bindPage(viewModel, index);
    }
}
