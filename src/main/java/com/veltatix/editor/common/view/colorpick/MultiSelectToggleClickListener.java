/*
 * Flips the layout's checked flag, applies it through updateCheckState and refreshLayout, and then
 * notifies the event listener.
 */
package com.veltatix.editor.common.view.colorpick;

import android.view.View;

class MultiSelectToggleClickListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    MultiSelectToggleClickListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!this.layout.enableClick) {
            return;
        }
        // The assignment inside the argument both stores the flipped flag and passes it on.
        this.layout.updateCheckState(this.layout.checked = !this.layout.checked);
        this.layout.refreshLayout();
        if (this.layout.eventListener != null) {
            // The listener gets the opposite of the stored flag.
            this.layout.eventListener.onCheckChanged(!this.layout.checked);
        }

    }
}
