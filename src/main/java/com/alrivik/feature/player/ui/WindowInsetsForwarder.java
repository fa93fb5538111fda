/*
 * Passes each insets dispatch to Manipulator.onWindowInsetsApplied along with the stored
 * manipulator. It then returns the same insets object, so nothing is consumed here.
 */
package com.alrivik.feature.player.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsForwarder implements OnApplyWindowInsetsListener {
    public final Manipulator manipulator;

    public WindowInsetsForwarder(Manipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Manipulator.onWindowInsetsApplied(this.manipulator, view, windowInsetsCompat);
        return windowInsetsCompat;
    }
}
