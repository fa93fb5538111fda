/*
 * Adapts the podcast home page's back-press listener to DorriTiaPresenter: each press goes to the
 * presenter's onBack, and its result is returned unchanged.
 */
package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.podcast.NovelPodcastHomePage;

public final class NovelPodcastHomeCallback implements NovelPodcastHomePage.OnBackPressedListener {
    public final DorriTiaPresenter owner;

    public NovelPodcastHomeCallback(DorriTiaPresenter dorriTiaPresenter) {
        this.owner = dorriTiaPresenter;
    }

    @Override
    public final boolean onBackPressed() {
        return this.owner.onBack();
    }
}
