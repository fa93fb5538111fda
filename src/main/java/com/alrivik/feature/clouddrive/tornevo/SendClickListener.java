/*
 * Opens the self chat when the send-result toast is clicked, passing the stored value as the path
 * with "send"; SendResultCallback2 supplies its file id here.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.view.View;

/**
 * Click listener of the send-result toast.
 */
public final class SendClickListener implements View.OnClickListener {

    public final String path;

    public SendClickListener(String path) {
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        TorneVoManager.openSelfChat(false, null, null, path, "send");
    }
}
