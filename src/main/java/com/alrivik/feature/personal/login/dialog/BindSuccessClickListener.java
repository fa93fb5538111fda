package com.alrivik.feature.personal.login.dialog;

import android.view.View;

/** The button of the bind-success notice: it closes the notice. */
public class BindSuccessClickListener implements View.OnClickListener {

    private final BindSuccessDialog dialog;

    public BindSuccessClickListener(BindSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
