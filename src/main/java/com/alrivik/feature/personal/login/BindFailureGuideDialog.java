package com.alrivik.feature.personal.login;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

/** The guide dialog shown when binding a mobile number failed; its rows are built by the caller. */
@SuppressLint({"ViewConstructor"})
public class BindFailureGuideDialog extends BaseProDialog {
    public BindFailureGuideDialog(Context context) {
        super(context);
    }
}
