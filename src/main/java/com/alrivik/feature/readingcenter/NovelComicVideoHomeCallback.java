package com.alrivik.feature.readingcenter;

import com.alrivik.feature.readingcenter.home.comicvideo.NovelComicVideoHomePage;

/**
 * Back presses in the comic-video home page leave the hub through the presenter's exitDorriTia,
 * as the audio, coin and personal pages do.
 */
public final class NovelComicVideoHomeCallback implements NovelComicVideoHomePage.OnBackPressedListener {
    public final DorriTiaPresenter owner;

    public NovelComicVideoHomeCallback(DorriTiaPresenter dorriTiaPresenter) {
        this.owner = dorriTiaPresenter;
    }

    @Override
    public final boolean onBackPressed() {
        this.owner.exitDorriTia();
        return true;
    }
}
