/*
 * Forwards taps on the done control to the layout's event listener; a tap is ignored while
 * enableClick is false or no listener is set.
 */
package com.veltatix.editor.common.view.colorpick;

import android.view.View;

class MultiSelectDoneClickListener implements View.OnClickListener {
    final ColorMultiSelectLayout layout;

    MultiSelectDoneClickListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!this.layout.enableClick) {
            return;
        }
        if (this.layout.eventListener != null) {
            this.layout.eventListener.onDoneClick();
        }

    }
}
