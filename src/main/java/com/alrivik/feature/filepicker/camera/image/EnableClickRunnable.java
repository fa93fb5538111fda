/*
 * Makes a view clickable again; the preview window posts it one second after a tap disables a
 * button, blocking repeat taps.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.View;

public final class EnableClickRunnable implements Runnable {

   public final View view;

    public EnableClickRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
      view.setClickable(true);
    }

}
