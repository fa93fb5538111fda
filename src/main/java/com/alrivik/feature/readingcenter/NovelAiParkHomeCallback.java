/*
 * Adapts the AI park home page's back-press listener to DorriTiaPresenter: each press goes to the
 * presenter's onBack, and its result is returned unchanged.
 */
package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.home.ai.NovelAiParkHomePage;

public final class NovelAiParkHomeCallback implements NovelAiParkHomePage.OnBackPressedListener {
    public final DorriTiaPresenter owner;

    public NovelAiParkHomeCallback(DorriTiaPresenter dorriTiaPresenter) {
        this.owner = dorriTiaPresenter;
    }

    @Override
    public final boolean onBackPressed() {
        return this.owner.onBack();
    }
}
