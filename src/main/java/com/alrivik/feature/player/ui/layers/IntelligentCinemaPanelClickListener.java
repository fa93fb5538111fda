/*
 * Click listener that closes the held IntelligentCinemaPanel through closePanel for any click,
 * ignoring which view was clicked.
 */
package com.alrivik.feature.player.ui.layers;

import android.view.View;

public final class IntelligentCinemaPanelClickListener implements View.OnClickListener {
    public final IntelligentCinemaPanel panel;

    public IntelligentCinemaPanelClickListener(IntelligentCinemaPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.closePanel();
    }
}
