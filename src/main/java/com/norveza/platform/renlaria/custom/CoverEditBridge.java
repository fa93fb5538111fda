/*
 * Copies edits from the cover text editor onto the page's card preview: the first text becomes the
 * subtitle and the second becomes the title.
 */
package com.norveza.platform.renlaria.custom;

import app.renlaria.CoverEditListener;
import org.jetbrains.annotations.Nullable;

public final class CoverEditBridge implements CoverEditListener {
    final CustomCoverEditPage page;

    CoverEditBridge(CustomCoverEditPage customCoverEditPage) {
        this.page = customCoverEditPage;
    }


    @Override
    public void onFirstTextChanged(@Nullable String text) {
        // The card view is read on each call because it may not exist yet; null text is passed to
        // the card unchanged.
        CustomCoverCardView customCoverCardView = this.page.coverCardView;
        if (customCoverCardView != null) {
            customCoverCardView.setCoverSubtitle(text);
        }
    }

    @Override
    public void onSecondTextChanged(@Nullable String text) {
        CustomCoverCardView customCoverCardView = this.page.coverCardView;
        if (customCoverCardView != null) {
            customCoverCardView.setCoverTitle(text);
        }
    }
}
