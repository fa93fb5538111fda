package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

/**
 * Forwards a debounced click on the item's close button (removes the item) to the item view as action 0.
 */
public class ResetClickListener extends DebouncedClickListenerBase {
    final WelleVex2UploadItemView itemView;

    ResetClickListener(WelleVex2UploadItemView itemView, boolean checkHome) {
        super(checkHome);
        this.itemView = itemView;
    }

    @Override
    public void onDebouncedClick(View view) {
        WelleVex2UploadItemView.notifyAction(itemView, 0);
    }
}
