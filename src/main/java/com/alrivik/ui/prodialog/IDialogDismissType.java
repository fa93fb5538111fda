package com.alrivik.ui.prodialog;

/** Why a dialog went away. */
public enum IDialogDismissType {
    /** The confirm button was pressed. */
    CONFIRM,
    /** The cancel button was pressed. */
    CANCEL,
    /** Back key or a tap outside. */
    BACK,
    /** It timed out. */
    TIMEOUT,
    /** Any other reason. */
    OTHER
}
