/*
 * Debounced click handler that logs a return click for the current card, then sends action 4, the
 * code ASDetailWindow.handleAction treats as closing the window, to the container.
 */
package com.talvovex.home.detail;

import android.view.View;

import app.ui.view.DebouncedClickListener;

public class DetailExitClickListener extends DebouncedClickListener {
    final ASDetailContainer container;

    DetailExitClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onDebouncedClick(View view) {
        TemplateDetailStats.returnClick(ASDetailContainer.peekConfig(container), container.getCurrentCardData());
        container.handleAction(4, null, null);
    }
}
