package com.alrivik.feature.study.edit.view;

public final class CyleRioRunnable implements Runnable {

    public CyleRioRunnable(CyleRioWindow owner) {
        this.owner = owner;
    }

    public final CyleRioWindow owner;

    /**
     * Starts text selection in the owning window's web view when run.
     */
    @Override
    public final void run() {
        CyleRioWindow.getWebView(owner).selectText();
    }
}
