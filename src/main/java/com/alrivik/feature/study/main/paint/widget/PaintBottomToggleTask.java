/*
 * Records the select-all stat for one toggle: cancel-select-all if the state was selected before
 * the tap, select-all otherwise. It reaches the layout through its host listener and reads the
 * window and stat params when it runs, not when it is created.
 */
package com.alrivik.feature.study.main.paint.widget;

import paintstat.PaintStatHelper;

public final class PaintBottomToggleTask implements Runnable {

    public final PaintBottomToggleClickListener host;
    public final boolean wasSelected;

    public PaintBottomToggleTask(PaintBottomToggleClickListener host, boolean wasSelected) {
        this.host = host;
        this.wasSelected = wasSelected;
    }

    @Override
    public final void run() {
        if (wasSelected) {
            PaintStatHelper.statCancelSelectAll(PaintBottomLayout.getWindowParams(host.layout), PaintBottomLayout.getViewModel(host.layout).getStatParams());
        } else {
            PaintStatHelper.statSelectAll(PaintBottomLayout.getWindowParams(host.layout), PaintBottomLayout.getViewModel(host.layout).getStatParams());
        }
    }
}
