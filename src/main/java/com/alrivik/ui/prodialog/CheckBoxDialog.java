package com.alrivik.ui.prodialog;

import android.content.Context;

/** A confirm dialog with a check box row; see {@link ProDialogCheckView}. */
public class CheckBoxDialog extends ProDialogCheckView {

    public CheckBoxDialog(Context context) {
        super(context);
    }
}
