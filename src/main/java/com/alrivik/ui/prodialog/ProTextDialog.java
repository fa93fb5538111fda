package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class ProTextDialog extends ProDialog2 {

    public ProTextDialog(Context context) {
        super(context);
    }

    public ProTextDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
