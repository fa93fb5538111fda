/*
 * Adapts the audio home page's back-press listener to DorriTiaPresenter: each press goes to
 * onBack, whose result is returned unchanged.
 */
package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.audio.NovelAudioHomePage;

public final class NovelAudioHomeCallback implements NovelAudioHomePage.BackPressedListener {
    public final DorriTiaPresenter owner;

    public NovelAudioHomeCallback(DorriTiaPresenter dorriTiaPresenter) {
        this.owner = dorriTiaPresenter;
    }

    @Override
    public final boolean onBackPressed() {
        return this.owner.onBack();
    }
}
