/*
 * Handles a tap on the count-down's extend link: it records the left-time add click first, then
 * asks AudioCommercialManager to schedule its commercial view.
 */
package com.norveza.platform.audio.commercialize.view;

import android.view.View;

import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.audio.commercialize.AudioCommercialTracker;

class ExtendClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AudioCommercialTracker.trackLeftTimeAdd();
        AudioCommercialManager.getInstance().scheduleCommercialView();
    }
}
