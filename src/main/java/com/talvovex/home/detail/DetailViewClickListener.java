/*
 * Debounced click handler that logs a more click for the current card, then asks the container to
 * show its more popup for the clicked view.
 */
package com.talvovex.home.detail;

import android.view.View;

import app.ui.view.DebouncedClickListener;

public class DetailViewClickListener extends DebouncedClickListener {
    final ASDetailContainer container;

    DetailViewClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onDebouncedClick(View view) {
        TemplateDetailStats.moreClick(ASDetailContainer.peekConfig(container), container.getCurrentCardData());
        container.showMorePopup(view);
    }
}
