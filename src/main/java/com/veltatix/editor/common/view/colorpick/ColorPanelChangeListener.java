/*
 * Forwards color changes from the panel to the layout's color-changed listener. It reads the
 * panel's current ARGB int and passes each channel scaled to 0..1 as a float.
 */
package com.veltatix.editor.common.view.colorpick;

import android.graphics.Color;

class ColorPanelChangeListener implements ColorPanel.OnPanelChangedListener {
    final ColorPanelLayout panelLayout;

    ColorPanelChangeListener(ColorPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }

    public void onPanelChanged() {
        int colorInt = this.panelLayout.colorPanel.getColor();
        // Each channel from 0..255 is divided by 255, so 255 gives 1.0 and 128 gives about 0.502.
        float af = (float) Color.alpha(colorInt) / 255.0F;
        float rf = (float) Color.red(colorInt) / 255.0F;
        float gf = (float) Color.green(colorInt) / 255.0F;
        float bf = (float) Color.blue(colorInt) / 255.0F;
        if (this.panelLayout.colorChangedListener != null) {
            this.panelLayout.colorChangedListener.onColorChanged(af, rf, gf, bf);
        }

    }
}
