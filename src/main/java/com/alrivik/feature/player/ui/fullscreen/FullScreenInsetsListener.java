/*
 * Window-insets listener that passes the view and insets to
 * FullScreenManipulator.onApplyWindowInsets for the stored manipulator. It then returns the same
 * insets object unchanged rather than a consumed copy.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FullScreenInsetsListener implements OnApplyWindowInsetsListener {

    public final FullScreenManipulator manipulator;

    public FullScreenInsetsListener(FullScreenManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
        FullScreenManipulator.onApplyWindowInsets(manipulator, view, compat);
        return compat;
    }
}
