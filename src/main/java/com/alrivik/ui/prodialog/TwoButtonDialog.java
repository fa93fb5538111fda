package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class TwoButtonDialog extends ProDialog2 {

    public TwoButtonDialog(Context context) {
        super(context);
    }

    public TwoButtonDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
