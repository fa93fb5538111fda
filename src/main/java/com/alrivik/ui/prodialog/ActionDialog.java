package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class ActionDialog extends ProDialog2 {

    public ActionDialog(Context context) {
        super(context);
    }

    public ActionDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
