package com.alrivik.feature.personal.login.dialog;

import android.content.Context;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ProDialog2;

/**
 * The dialog that asks the user to accept the user agreement and privacy policy before a login:
 * a title, the agreement text (with clickable agreement names) and an agree and a refuse button.
 */
public class AgreementDialog extends ProDialog2 {

    public AgreementDialog(Context context) {
        super(context);
    }

    /** The agreement text kept as {@code type} text, aligned by {@code gravity} (0: centred). */
    public void setContent(CharSequence message, TextView.BufferType type, int gravity) {
        setMessage(message, type, gravity);
    }
}
