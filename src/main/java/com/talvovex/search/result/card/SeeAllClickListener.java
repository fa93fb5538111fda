/*
 * Handles debounced taps on the see-all row. Each tap forwards action 17 with no arguments to its
 * card's handleAction, then reports the click to SearchStatTracker with the card's data.
 */
package com.talvovex.search.result.card;

import android.view.View;

import com.talvovex.search.SearchStatTracker;

import app.ui.view.DebouncedClickListener;

public class SeeAllClickListener extends DebouncedClickListener {
    final ASSearchUserSeeAllCard seeAllCard;

    SeeAllClickListener(ASSearchUserSeeAllCard card) {
        this.seeAllCard = card;
    }

    @Override
    public void onDebouncedClick(View v) {
        this.seeAllCard.handleAction(17, null, null);
        SearchStatTracker.INSTANCE.onSeeAllClick(this.seeAllCard.getCardData());
    }
}
