/*
 * Detaches a binding from a view when run, removing it both as the view's layout-change listener
 * and as any callback posted to that view.
 */
package com.alrivik.ui.prodialog;

import android.view.View;

public final class LayoutChangeCleanupTask implements Runnable {
    public final DialogWindowLayoutAdapter.DialogBinding binding;
    public final View view;

    public LayoutChangeCleanupTask(DialogWindowLayoutAdapter.DialogBinding binding, View view) {
        this.binding = binding;
        this.view = view;
    }

    @Override
    public final void run() {
        view.removeOnLayoutChangeListener(binding);
        view.removeCallbacks(binding);
    }
}
