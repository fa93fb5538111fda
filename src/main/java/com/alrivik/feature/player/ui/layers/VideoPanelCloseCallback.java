/*
 * Kotlin no-argument callback that closes the held AbstractVideoPanel when invoked and returns
 * Unit.
 */
package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoPanelCloseCallback implements Function0 {
    public final AbstractVideoPanel panel;

    public VideoPanelCloseCallback(AbstractVideoPanel abstractVideoPanel) {
        this.panel = abstractVideoPanel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AbstractVideoPanel abstractVideoPanel = this.panel;
        // The panel reference may be null, and then invoking does nothing except return Unit.
        if (abstractVideoPanel != null) {
            abstractVideoPanel.close();
        }
        return Unit.INSTANCE;
    }
}
