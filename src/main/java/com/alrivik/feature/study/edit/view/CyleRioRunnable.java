package com.alrivik.feature.study.edit.view;

public final class CyleRioRunnable implements Runnable {

    public CyleRioRunnable(CyleRioWindow.Holder holder) {
        this.holder = holder;
    }

    public final CyleRioWindow.Holder holder;

    /**
     * Refreshes the owning window's web view when run.
     */
    @Override
    public final void run() {
        CyleRioWindow.getWebView(holder.owner).refresh();
    }
}
