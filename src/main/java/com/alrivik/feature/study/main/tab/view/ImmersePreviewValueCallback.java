/*
 * Completes a switch of the immersive preview to one image when a Boolean arrives through
 * ValueCallback. It moves the host's menu view to the stored position, shows the stored preview,
 * hides the other preview and empties it with setPreview(null, 0), and then calls the menu item's
 * invokeCallback with false.
 */
package com.alrivik.feature.study.main.tab.view;

import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public final class ImmersePreviewValueCallback implements ValueCallback {
    public final ImmersePreviewButtonMenuView.PreviewViewHolder host;
    public final int position;
    public final ImmersePreviewButtonMenuView.PreviewImageView previewView;
    public final ImmersePreviewButtonMenuView.PreviewImageView otherPreviewView;
    public final BottomMenuVModel.MenuItemData toggleCallback;

    public ImmersePreviewValueCallback(ImmersePreviewButtonMenuView.PreviewViewHolder host, int position, ImmersePreviewButtonMenuView.PreviewImageView previewView, ImmersePreviewButtonMenuView.PreviewImageView otherPreviewView, BottomMenuVModel.MenuItemData toggleCallback) {
        this.host = host;
        this.position = position;
        this.previewView = previewView;
        this.otherPreviewView = otherPreviewView;
        this.toggleCallback = toggleCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A non-Boolean value throws ClassCastException here, before any index or view is changed.
        Boolean bool = (Boolean) obj;
        // The index is updated before the visibility swap, so the menu view already points at the
        // new position when the previews change.
        ImmersePreviewButtonMenuView.setCurrentIndex(this.host.menuView, this.position);
        this.previewView.setVisibility(View.VISIBLE);
        this.otherPreviewView.setVisibility(View.INVISIBLE);
        this.otherPreviewView.setPreview(null, 0);
        this.toggleCallback.invokeCallback(false);
    }
}
