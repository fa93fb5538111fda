/*
 * Click handler holding one LanvoVioWindow; on a click it reads the shared static window state,
 * touches the held window with getClass(), and then throws.
 */
package com.alrivik.feature.cameraasset;

import android.view.View;

import listener.SafeClickListener;

class LanvoVioOtherClickListener extends SafeClickListener {

    final LanvoVioWindow editWindow;

    LanvoVioOtherClickListener(LanvoVioWindow lanvoVioWindow) {
        this.editWindow = lanvoVioWindow;
    }

    @Override
    protected void onSafeClick(View view) {
        int state = LanvoVioWindow.sWindowState;
        this.editWindow.getClass();
        // Always ends in a NullPointerException.
        throw null;
    }
}
