package com.alrivik.feature.filepicker.fileconvert.handler;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Gets the window under any dialog window and lays the helper's loading view over it. A null
 * window, or a view that was attached meanwhile, leaves it as it is.
 */
class BehindWindowCallback implements ValueCallback<AbsWindow> {

    final ProcessLoadingHelper helper;

    BehindWindowCallback(ProcessLoadingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window != null && helper.getLoadingView() != null && helper.getLoadingView().getParent() == null) {
            window.getLayerContainer().addView(helper.getLoadingView());
        }
    }
}
