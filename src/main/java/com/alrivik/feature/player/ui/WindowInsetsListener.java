/*
 * Forwards each window insets dispatch to Manipulator.applyWindowInsets with the target view, then
 * returns the same insets object it received, so this listener never substitutes other insets.
 */
package com.alrivik.feature.player.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final Manipulator manipulator;

    public WindowInsetsListener(Manipulator manipulator2) {
        this.manipulator = manipulator2;
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Manipulator.applyWindowInsets(this.manipulator, view, windowInsetsCompat);
        return windowInsetsCompat;
    }
}
