package com.alrivik.feature.study.main.duguang;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class WindowAttachCallback implements ValueCallback<AbsWindow> {

    final BasePaperScanTabManager tabManager;

    WindowAttachCallback(BasePaperScanTabManager tabManager) {
        this.tabManager = tabManager;
    }

    /**
     * Adds the shared loading view full-size. The parent check stops a second
     * addView, which Android rejects for a view that already has a parent. A null window is
     * ignored.
     */
    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window != null) {
            if (BasePaperScanTabManager.getLoadingView(tabManager).getParent() == null) {
                BasePaperScanTabManager.setAbsShowWindow(tabManager, window);
                window.getLayerContainer().addView(BasePaperScanTabManager.getLoadingView(tabManager), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
