package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

/**
 * Dismisses the given pose prompt dialog on any click. Its close icon uses it.
 */
public final class BookShelfFeedLoadCallback implements View.OnClickListener {
    public final PosePromptDialog dialog;

    public BookShelfFeedLoadCallback(PosePromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
