/*
 * Forwards inset changes to BaseCloudShareDialog's static applyWindowInsets for the held dialog.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final BaseCloudShareDialog dialog;

    public WindowInsetsListener(BaseCloudShareDialog baseCloudShareDialog) {
        this.dialog = baseCloudShareDialog;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        BaseCloudShareDialog.applyWindowInsets(this.dialog, view, windowInsetsCompat);
        // The incoming insets are returned exactly as received. The dialog's handler cannot change
        // what this listener hands back.
        return windowInsetsCompat;
    }
}
