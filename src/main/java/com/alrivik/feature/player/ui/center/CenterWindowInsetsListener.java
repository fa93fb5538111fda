/*
 * Forwards each window insets dispatch to CenterViewManipulator.handleWindowInsets with the target
 * view. It then returns the received insets object itself, so this listener does not replace them.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class CenterWindowInsetsListener implements OnApplyWindowInsetsListener {
    public final CenterViewManipulator manipulator;

    public CenterWindowInsetsListener(CenterViewManipulator centerViewManipulator) {
        this.manipulator = centerViewManipulator;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CenterViewManipulator.handleWindowInsets(this.manipulator, view, windowInsetsCompat);
        return windowInsetsCompat;
    }
}
