/*
 * Click handler that dismisses the controller's page view and then calls its setMuted2(true), in
 * that order.
 */
package com.norveza.platform.audio;

import android.view.View;

public final class TogglePlayClickListener implements View.OnClickListener {

    public final AudioController2 presenter;

    public TogglePlayClickListener(AudioController2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        AudioController2 audioController2 = this.presenter;
        audioController2.pageView.dismiss();
        audioController2.setMuted2(true);
    }
}
