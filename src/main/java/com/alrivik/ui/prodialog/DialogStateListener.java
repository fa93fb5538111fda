package com.alrivik.ui.prodialog;

/** Hears state changes of a dialog (shown, resized, dismissed, ...). */
public interface DialogStateListener {

    void onStateChanged(int state);
}
