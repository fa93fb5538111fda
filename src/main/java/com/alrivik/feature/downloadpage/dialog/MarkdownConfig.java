package com.alrivik.feature.downloadpage.dialog;

import android.view.View;

/**
 * The close icon of the download dialog: it acts as a tap outside the panel, so the callback is
 * told {@link DownloadChoiceDialog#rootId} and the dialog closes.
 */
public final class MarkdownConfig implements View.OnClickListener {
    public final DownloadChoiceDialog dialog;

    public MarkdownConfig(DownloadChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadChoiceDialog.DownloadDialogCallback callback = dialog.callback;
        if (callback != null) {
            callback.onDialogClick(dialog, DownloadChoiceDialog.rootId, null);
        }
        dialog.dismiss();
    }
}
