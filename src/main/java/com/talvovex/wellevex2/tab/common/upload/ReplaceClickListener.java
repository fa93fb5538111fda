package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

/**
 * Forwards a debounced click on the item's empty import area (picks a new image) to the item view as action 3.
 */
public class ReplaceClickListener extends DebouncedClickListenerBase {
    final WelleVex2UploadItemView itemView;

    ReplaceClickListener(WelleVex2UploadItemView itemView, boolean checkHome) {
        super(checkHome);
        this.itemView = itemView;
    }

    @Override
    public void onDebouncedClick(View view) {
        WelleVex2UploadItemView.notifyAction(itemView, 3);
    }
}
