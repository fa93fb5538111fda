/*
 * Click handler that first dismisses the given controller's page view and then calls its
 * handleAction, in that order.
 */
package com.norveza.platform.audio;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final AudioController2 presenter;

    public ActionClickListener(AudioController2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        AudioController2 audioController2 = this.presenter;
        audioController2.pageView.dismiss();
        audioController2.handleAction();
    }
}
