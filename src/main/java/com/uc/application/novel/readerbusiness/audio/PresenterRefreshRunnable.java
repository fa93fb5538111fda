/*
 * Marks the presenter held by an AudioBookPresenter$12 as ready and then refreshes it, both
 * through AudioBookPresenter's static helpers.
 */
package com.uc.application.novel.readerbusiness.audio;

public final class PresenterRefreshRunnable implements Runnable {
    public final AudioBookPresenter$12 presenterRef;

    public PresenterRefreshRunnable(AudioBookPresenter$12 audioBookPresenter12) {
        this.presenterRef = audioBookPresenter12;
    }

    @Override
    public final void run() {
        // The presenter is read when run executes, not at construction.
        AudioBookPresenter presenter = this.presenterRef.presenter;
        AudioBookPresenter.setReady(presenter, true);
        AudioBookPresenter.refreshPresenter(presenter);
    }
}
