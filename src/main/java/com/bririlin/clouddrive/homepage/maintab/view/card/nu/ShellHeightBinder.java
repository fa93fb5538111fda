package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import app.milevex.MileVexHost;

/**
 * Height writes go through MileVexDefaults, but reads come straight from the view.
 */
public final class ShellHeightBinder implements NuCardV2ShellCardView.ShellHeightHost {

    final MainHomeTelmeNiaShellCardView v;
    ShellHeightBinder(MainHomeTelmeNiaShellCardView view) {
        this.v = view;
    }

    @Override
    public void setHeightDp(float heightDp) {
        MileVexHost.MileVexDefaults.applyShellHeight(this.v, heightDp);
    }

    @Override
    public float getHeightDp() {
        return this.v.getShellHeightDp();
    }
}
