/*
 * Holds the controller, future and menu item fixed at construction so that a Boolean delivered
 * later through Android's ValueCallback can be forwarded in a single static call. The fields are
 * public and final, so they cannot be replaced between construction and delivery.
 */
package com.alrivik.feature.study.main.tab.view;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * Passes a Boolean result, together with the stored future and menu item, to
 * ScanBookPreviewController.onPreviewAnimationEnd for owner.
 */
public final class BooleanResultCallback implements ValueCallback {
    public final ScanBookPreviewController owner;
    public final ListenableFuture future;
    public final BottomMenuVModel.MenuItemData callback;

    public BooleanResultCallback(ScanBookPreviewController controller, ListenableFuture future, BottomMenuVModel.MenuItemData callback) {
        this.owner = controller;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A null value passes the cast as null, but any non-Boolean value throws
        // ClassCastException here before the controller is reached.
        Boolean bool = (Boolean) obj;
        ScanBookPreviewController.onPreviewAnimationEnd(this.owner, this.future, this.callback, bool);
    }
}
