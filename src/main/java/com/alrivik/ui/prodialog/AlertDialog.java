package com.alrivik.ui.prodialog;

import android.content.Context;

/**
 * A one-button alert: a title, a message and an OK button. The click listener receives
 * {@link #OK_BUTTON_ID} for the button.
 */
public class AlertDialog extends ProDialog2 {

    public static final int OK_BUTTON_ID = YES_BUTTON_ID;

    public AlertDialog(Context context) {
        super(context);
    }

    /** The text of the OK button. */
    public void setButtonText(String okText) {
        setConfirmText(okText);
    }
}
