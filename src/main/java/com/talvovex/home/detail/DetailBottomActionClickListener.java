/*
 * Debounced click handler that logs a search click with the container's config and current card,
 * then broadcasts the message that opens the search window.
 */
package com.talvovex.home.detail;

import android.view.View;

import messages.MessageIds;
import messaging.MessageBus;

import app.ui.view.DebouncedClickListener;

public class DetailBottomActionClickListener extends DebouncedClickListener {
    final ASDetailContainer container;

    DetailBottomActionClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onDebouncedClick(View view) {
        TemplateDetailStats.searchClick(ASDetailContainer.peekConfig(container), container.getCurrentCardData());
        MessageBus.getInstance().sendMessage(MessageIds.MSG_OPEN_SEARCH_WINDOW);
    }
}
