/*
 * Forwards the bottom panel's close and confirm buttons to the window's view model by posting a
 * null payload on its close or confirm event. The yes and no callbacks do nothing, and the window
 * is fixed at construction.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import com.alrivik.feature.study.edit.view.Level3BottomPanel;

public final class ResolutionImproveBottomPanelListener implements Level3BottomPanel.BottomPanelCallback {
    final ResolutionImproveWindow window;

    ResolutionImproveBottomPanelListener(ResolutionImproveWindow resolutionImproveWindow) {
        this.window = resolutionImproveWindow;
    }

    @Override
    public final void onYes() {
    }

    @Override
    public final void onClose() {
        this.window.getViewModel().getCloseEvent().post(null);
    }

    @Override
    public final void onConfirm() {
        this.window.getViewModel().getConfirmEvent().post(null);
    }

    @Override
    public final void onNo() {
    }
}
