/*
 * Forwards each window-insets pass for a view to BottomLeftOverlayManipulator.handleWindowInsets,
 * passing along the manipulator held at construction.
 */
package com.alrivik.feature.player.ui.bottomoverlay;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BottomLeftOverlayInsetsListener implements OnApplyWindowInsetsListener {

    public final BottomLeftOverlayManipulator manipulator;

    public BottomLeftOverlayInsetsListener(BottomLeftOverlayManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        BottomLeftOverlayManipulator.handleWindowInsets(manipulator, v, insets);
        // The insets go back exactly as received, so this listener consumes nothing.
        return insets;
    }
}
