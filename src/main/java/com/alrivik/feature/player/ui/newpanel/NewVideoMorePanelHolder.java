/*
 * Keeps one NewVideoMorePanel reference, fixed at construction, for later use.
 */
package com.alrivik.feature.player.ui.newpanel;

public final class NewVideoMorePanelHolder {
    public final NewVideoMorePanel panel;

    public NewVideoMorePanelHolder(NewVideoMorePanel newVideoMorePanel) {
        this.panel = newVideoMorePanel;
    }
}
