package com.alrivik.feature.study.edit;

/**
 * Wraps loadPages so the page list refresh can be posted or delayed as a Runnable.
 */
public final class CyleRioWindowRunnable implements Runnable {
    public final CyleRioWindowManager windowManager;

    public CyleRioWindowRunnable(CyleRioWindowManager cyleRioWindowManager) {
        this.windowManager = cyleRioWindowManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CyleRioWindowManager.loadPages(this.windowManager);
    }
}
