/*
 * Connects page-change events from a PageChangeUpdate to the window manager. When a page is
 * replaced, it passes both pages, together with the result page it was created for, to
 * CyleRioWindowManager.onPageReplaced.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeUpdate;
import com.alrivik.feature.study.edit.result.PaperResultPage;

public final class PaperPageChangeListener implements PageChangeUpdate.PageChangeListener {
    public final CyleRioWindowManager windowManager;
    public final PaperResultPage updateSink;

    public PaperPageChangeListener(CyleRioWindowManager windowManager, PaperResultPage updateSink) {
        this.windowManager = windowManager;
        this.updateSink = updateSink;
    }

    @Override
    public final void onPagesChanged(PaperPage firstPage, PaperPage secondPage) {
        // The stored manager is passed explicitly to the static handler, which does all the work.
        CyleRioWindowManager.onPageReplaced(windowManager, updateSink, firstPage, secondPage);
    }

    /**
     * List updates are ignored; this listener acts only on page replacement.
     */
    @Override
    public void onUpdate(ListBuilderBase listBuilderBase) {

    }
}
