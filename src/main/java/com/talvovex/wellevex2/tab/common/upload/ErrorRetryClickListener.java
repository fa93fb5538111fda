package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

/**
 * Forwards a debounced click on the item's image (opens or expands the panel) to the item view as action 2.
 */
public class ErrorRetryClickListener extends DebouncedClickListenerBase {
    final WelleVex2UploadItemView itemView;

    ErrorRetryClickListener(WelleVex2UploadItemView itemView, boolean checkHome, long intervalMs) {
        super(checkHome, intervalMs);
        this.itemView = itemView;
    }

    @Override
    public void onDebouncedClick(View view) {
        WelleVex2UploadItemView.notifyAction(itemView, 2);
    }
}
