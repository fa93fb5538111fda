package com.alrivik.feature.study.main.tab.view;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * Resolver of a preview animation future: hands the completer to owner, so the end of the
 * animation (ScanBookPreviewController.onPreviewAnimationEnd) completes the future.
 */
public final class CancelDialogListener implements CallbackToFutureAdapter.Resolver<BottomMenuVModel.MenuItemData> {
    public final ScanBookPreviewController owner;

    public CancelDialogListener(ScanBookPreviewController controller) {
        this.owner = controller;
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<BottomMenuVModel.MenuItemData> completer) {
        return ScanBookPreviewController.attachCompleter(this.owner, completer);
    }
}
