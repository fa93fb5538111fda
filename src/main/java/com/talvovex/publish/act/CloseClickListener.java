/*
 * Handles debounced taps on the entry's arrow icon.
 */
package com.talvovex.publish.act;

import android.view.View;

import app.ui.view.DebouncedClickListener;

public class CloseClickListener extends DebouncedClickListener {

    final ASPublishActEntryView entryView;

    CloseClickListener(ASPublishActEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onDebouncedClick(View v) {
        // A selected arrow shows the close icon, so a tap clears the selection and route data and
        // tells the page to clear. Otherwise the tap opens the panel, as a row tap does.
        if (entryView.getArrowView().isSelected()) {
            entryView.updateSelection(null, null, null);
            entryView.sendClearEvent();
        } else {
            ASPublishActEntryView.showPanel(entryView);
        }
    }
}
