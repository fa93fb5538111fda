package com.alrivik.ui.prodialog;

import android.content.Context;

/** A confirm dialog with a check box row under the message ({@link #isChecked()}). */
public class ProDialogCheckView extends ProDialog2 {

    public ProDialogCheckView(Context context) {
        super(context, true, false);
    }

    public void setCheckText(CharSequence text) {
        setCheckBoxText(text);
    }

    public void setButtonText(String yesText, String noText) {
        setButtons(yesText, noText);
    }
}
