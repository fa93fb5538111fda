/*
 * Defers restorePlayback(true) on the given presenter until the runnable executes.
 */
package com.uc.application.novel.readerbusiness.audio;

public final class PresenterShowRunnable implements Runnable {
    public final AudioBookPresenter presenter;

    public PresenterShowRunnable(AudioBookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.restorePlayback(true);
    }
}
