package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.view.CyleRioWindow;

import panel.PanelData;

/**
 * Queued by CyleRioWindowManager.onPanelDataChanged on the window's panel queue: hands the panel
 * data to the manager's window, if the window still exists.
 */
public final class PanelDataTask implements Runnable {
    public final CyleRioWindowManager manager;
    public final PanelData data;

    public PanelDataTask(CyleRioWindowManager manager, PanelData data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public final void run() {
        CyleRioWindow window = CyleRioWindowManager.getWindow(manager);
        if (window != null) {
            window.setPanelData(data);
        }
    }
}
