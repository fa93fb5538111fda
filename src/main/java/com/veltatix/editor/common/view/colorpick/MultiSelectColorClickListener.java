/*
 * Handles taps on the custom color view of ColorMultiSelectLayout. While clicks are enabled it
 * clears the list selection, checks the custom view and reports that view's color, with each
 * channel scaled to 0..1 and the custom flag set to true.
 */
package com.veltatix.editor.common.view.colorpick;

import android.graphics.Color;
import android.view.View;

class MultiSelectColorClickListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    MultiSelectColorClickListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!this.layout.enableClick) {
            return;
        }
        // Deselecting the list leaves the custom view as the only checked choice.
        this.layout.colorAdapter.setSelectedIndex(-1);
        this.layout.customColorView.setChecked(true);
        if (this.layout.eventListener != null) {
            int color = this.layout.customColorView.getColor();
            float af = (float) Color.alpha(color) / 255.0F;
            float rf = (float) Color.red(color) / 255.0F;
            float gf = (float) Color.green(color) / 255.0F;
            float bf = (float) Color.blue(color) / 255.0F;
            this.layout.eventListener.onColorSelected(af, rf, gf, bf, true);
        }

    }
}
