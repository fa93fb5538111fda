package com.alrivik.feature.answer.view;

import android.view.View;

/**
 * Set on a pop view's content when outside events are intercepted: having a click listener makes
 * the content clickable, so a tap on it is consumed there and does not reach the page below.
 */
class PopViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // The tap is consumed by the content view; there is no action of its own.
    }
}
