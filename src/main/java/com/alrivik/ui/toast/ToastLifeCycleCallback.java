package com.alrivik.ui.toast;

/**
 * Hears when a toast comes on screen and when it goes away: {@link #onDismiss} before its view is
 * removed, {@link #onDismissAfter} once the dismissal has finished.
 */
public interface ToastLifeCycleCallback {

    void onShow();

    void onDismiss();

    void onDismissAfter();
}
