package com.alrivik.ui.prodialog;

import android.content.Context;

/** The confirm dialog of {@link ProDialog2} under the name some pages use. */
public class CommonProDialog extends ProDialog2 {

    public CommonProDialog(Context context) {
        super(context);
    }

    public CommonProDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }
}
