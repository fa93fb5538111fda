package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class ConfirmDialog extends ProDialog2 {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }

    private int mStyle;

    /** The style number a page asks for (the export confirm uses 3); the dialog keeps one layout. */
    public void setStyle(int style) {
        mStyle = style;
    }

    /** Only a confirm button, with this text. */
    public void setButtonText(String yesText) {
        setConfirmText(yesText);
    }
}
