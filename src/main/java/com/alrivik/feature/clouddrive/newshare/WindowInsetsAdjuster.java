/*
 * Insets listener that lets CloudShareDialogBase.handleWindowInsets adjust the dialog for the held
 * window and the given view, then returns the insets unchanged.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;
import android.view.Window;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsAdjuster implements OnApplyWindowInsetsListener {

    public final Window window;

    public final CloudShareDialogBase dialog;

    public WindowInsetsAdjuster(CloudShareDialogBase cloudShareDialogBase, Window window) {
        this.dialog = cloudShareDialogBase;
        this.window = window;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CloudShareDialogBase.handleWindowInsets(this.dialog, this.window, view, windowInsetsCompat);
        // Returning the received insets as they are leaves them unconsumed.
        return windowInsetsCompat;
    }
}
