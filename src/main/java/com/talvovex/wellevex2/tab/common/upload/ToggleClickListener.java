package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

/**
 * Forwards a debounced click on the item's overlay (replace, or upload again) to the item view as action 1.
 */
public class ToggleClickListener extends DebouncedClickListenerBase {
    final WelleVex2UploadItemView itemView;

    ToggleClickListener(WelleVex2UploadItemView itemView, boolean checkHome) {
        super(checkHome);
        this.itemView = itemView;
    }

    @Override
    public void onDebouncedClick(View view) {
        WelleVex2UploadItemView.notifyAction(itemView, 1);
    }
}
