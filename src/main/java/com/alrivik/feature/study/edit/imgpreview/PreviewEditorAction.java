/*
 * Carries one page update to each editor: a PaperPage2, a flag and display info. accept casts its
 * argument to PagePreviewEditor and calls updatePage with the three stored values, so any other
 * argument type throws ClassCastException.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.result.PaperPage2;

import weakref.ValueConsumer;

public final class PreviewEditorAction implements ValueConsumer {
    public final PaperPage2 page;
    public final boolean flag;
    public final StatefulPageImageView.ImageDisplayInfo displayInfo;

    public PreviewEditorAction(PaperPage2 paperPage2, boolean flag, StatefulPageImageView.ImageDisplayInfo imageDisplayInfo) {
        this.page = paperPage2;
        this.flag = flag;
        this.displayInfo = imageDisplayInfo;
    }

    @Override
    public final void accept(Object obj) {
        ((PagePreviewEditor) obj).updatePage(this.page, this.flag, this.displayInfo);
    }
}
