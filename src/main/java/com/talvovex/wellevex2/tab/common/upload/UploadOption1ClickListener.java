/*
 * Debounced click listener (base built with true) that forwards each click on its item view to
 * notifyAction as option index 1.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

public class UploadOption1ClickListener extends DebouncedClickListenerBase {
    final AITemGenUploadItemView itemView;

    UploadOption1ClickListener(AITemGenUploadItemView itemView) {
        super(true);
        this.itemView = itemView;
    }

    @Override
    public void onDebouncedClick(View view) {
        AITemGenUploadItemView.notifyAction(itemView, 1);
    }
}
