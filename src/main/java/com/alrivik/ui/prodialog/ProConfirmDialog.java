package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class ProConfirmDialog extends ProDialog2 {

    public ProConfirmDialog(Context context) {
        super(context);
    }

    public ProConfirmDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
