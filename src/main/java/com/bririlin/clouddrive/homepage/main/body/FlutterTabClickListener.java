package com.bririlin.clouddrive.homepage.main.body;

import android.view.View;

/**
 * An empty listener; setting one makes a view clickable, so taps are consumed.
 */
public final class FlutterTabClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Consumes the click without further action.
    }
}
