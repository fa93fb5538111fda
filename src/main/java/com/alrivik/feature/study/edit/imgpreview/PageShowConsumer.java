/*
 * Tells a PagePreviewEditor that the page captured at construction is now the current one.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperPage2;

public final class PageShowConsumer implements weakref.ValueConsumer {
    public final PaperPage2 page;

    public PageShowConsumer(PaperPage2 page) {
        this.page = page;
    }

    public final void accept(Object obj) {
        ((PagePreviewEditor) obj).onPageChanged(page);
    }
}
