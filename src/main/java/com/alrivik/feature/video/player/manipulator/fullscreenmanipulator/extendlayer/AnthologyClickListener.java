/*
 * Stateless click listener that hands each clicked view to VideoAnthologyPanel.onItemViewClick, so
 * one instance can serve many item views.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

public final class AnthologyClickListener implements View.OnClickListener {

    @Override  // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoAnthologyPanel.onItemViewClick(view);
    }
}
