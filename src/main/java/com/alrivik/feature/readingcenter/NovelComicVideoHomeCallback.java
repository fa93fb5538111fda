package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.home.comicvideo.NovelComicVideoHomePage;

/**
 * Back presses in the comic-video home page are handled by the presenter's onBack result.
 */
public final class NovelComicVideoHomeCallback implements NovelComicVideoHomePage.OnBackPressedListener {
    public final DorriTiaPresenter owner;

    public NovelComicVideoHomeCallback(DorriTiaPresenter dorriTiaPresenter) {
        this.owner = dorriTiaPresenter;
    }

    @Override
    public final boolean onBackPressed() {
        return this.owner.onBack();
    }
}
