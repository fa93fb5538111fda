package com.alrivik.ui.prodialog;

import android.content.Context;

/** A dialog that asks for a line of text; the caller adds the message, field and buttons as rows. */
public class PromptDialog extends BaseProDialog {

    public PromptDialog(Context context) {
        super(context);
    }
}
