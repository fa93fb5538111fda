/*
 * Click listener that, like IntelligentCinemaPanelClickListener, calls closePanel on the held
 * panel for any click, whatever view fired it.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

public final class IntelligentCinemaPanelTapListener implements View.OnClickListener {
    public final IntelligentCinemaPanel panel;

    public IntelligentCinemaPanelTapListener(IntelligentCinemaPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.closePanel();
    }
}
