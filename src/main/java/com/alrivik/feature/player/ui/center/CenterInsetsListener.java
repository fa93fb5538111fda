/*
 * Routes window-insets passes for a view to the static CenterViewManipulator.onApplyWindowInsets,
 * along with the manipulator held at construction.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class CenterInsetsListener implements OnApplyWindowInsetsListener {

    public final CenterViewManipulator manipulator;

    public CenterInsetsListener(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        CenterViewManipulator.onApplyWindowInsets(manipulator, view, windowInsets);
        // Returns the received insets unchanged, so none are consumed here.
        return windowInsets;
    }
}
