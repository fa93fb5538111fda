package com.alrivik.feature.personal.login.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

/** The notice shown after a mobile number was bound; its rows are built by the caller. */
@SuppressLint({"ViewConstructor"})
public class BindSuccessDialog extends BaseProDialog {
    public BindSuccessDialog(Context context) {
        super(context);
    }
}
