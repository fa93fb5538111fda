package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Gets the current window from MSG_GET_CURRENT_WINDOW and puts the handler's loading view on
 * top of it, filling the window. The view is added only while it has no parent.
 */
class AttachLoadingCallback implements ValueCallback<AbsWindow> {

    final CameraAlbumPicPickHandler handler;

    AttachLoadingCallback(CameraAlbumPicPickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        CameraLoadingView loadingView = CameraAlbumPicPickHandler.getLoadingView(handler);
        if (window == null || loadingView == null || loadingView.getParent() != null) {
            return;
        }
        window.getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
