/*
 * Opens the activity panel on a debounced tap anywhere on the entry row, through the shared static
 * showPanel.
 */
package com.talvovex.publish.act;

import android.view.View;

import app.ui.view.DebouncedClickListener;

public class EntryClickListener extends DebouncedClickListener {

    final ASPublishActEntryView entryView;

    EntryClickListener(ASPublishActEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onDebouncedClick(View v) {
        ASPublishActEntryView.showPanel(entryView);
    }

}
