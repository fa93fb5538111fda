package com.alrivik.ui.toast;

/** Hears when a toast comes on screen and when it goes away. */
public interface ToastLifeCycleCallback {

    void onShow();

    void onDismiss();
}
