/*
 * Watches one PaperPage and turns a finished data change into Boolean.TRUE for an optional
 * callback.
 */
package com.alrivik.feature.study.edit.ai;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public class PageUpdateListener implements com.alrivik.feature.study.edit.result.domain.PageUpdateListener {

    final PaperPage page;
    final ValueCallback2 callback;

    PageUpdateListener(PageUpdateTask task, PaperPage oldPage, ValueCallback2 callback) {
        this.page = oldPage;
        this.callback = callback;
    }

    /**
     * Update requests and cancellation are ignored; only a data change reaches the callback.
     */
    @Override
    public void onUpdateRequested(EditUpdateRequest request, EditRequestCallback.CallbackResult result) {
    }

    @Override
    public void onDataChanged(PageUpdateResult result) {
        // Sets itself as the page's model listener again on each change, then signals success. A
        // null callback skips only the signal.
        page.setModelListener(this);
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }

    @Override
    public void onCancelled() {

    }
}
