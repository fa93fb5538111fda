/*
 * Handles a debounced tap on the muse search entry by reporting the search click, then posting
 * OPEN_SEARCH on the shared MessageBus.
 */
package com.talvovex.home;

import android.view.View;

import app.ui.view.DebouncedClickListener;
import messages.MessageIds;
import messaging.MessageBus;

public class MuseSearchClickListener extends DebouncedClickListener {
    @Override
    public void onDebouncedClick(View v) {
        HomePageStats.reportMuseSearchClick();
        MessageBus.getInstance().sendMessage(MessageIds.OPEN_SEARCH);
    }
}
