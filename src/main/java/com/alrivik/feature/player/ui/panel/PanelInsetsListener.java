/*
 * Forwards insets applied to a view to PlayerPanelManipulator.onWindowInsetsApplied together with
 * the held manipulator, then returns the insets unchanged.
 */
package com.alrivik.feature.player.ui.panel;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PanelInsetsListener implements OnApplyWindowInsetsListener {
    public final PlayerPanelManipulator manipulator;

    public PanelInsetsListener(PlayerPanelManipulator playerPanelManipulator) {
        this.manipulator = playerPanelManipulator;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        PlayerPanelManipulator.onWindowInsetsApplied(this.manipulator, v, insets);
        // Returning the incoming insets passes them on as received rather than as consumed ones.
        return insets;
    }
}
