/*
 * Supplies the tips text view on demand. Each invoke searches the anchor panel for R.id.tv_tips
 * and returns it cast to TextView, or null when findViewById finds nothing; nothing is cached.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.player.ui.layers.VideoSetAnchorPanel;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class TipsViewLookup implements Function0 {
    public final VideoSetAnchorPanel anchorPanel;

    public TipsViewLookup(VideoSetAnchorPanel anchorPanel) {
        this.anchorPanel = anchorPanel;
    }

    @Override
    public final Object invoke() {
        return (TextView) this.anchorPanel.findViewById(R.id.tv_tips);
    }
}
