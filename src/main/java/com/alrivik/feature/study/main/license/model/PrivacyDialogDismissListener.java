package com.alrivik.feature.study.main.license.model;

import android.content.DialogInterface;

/** The folder privacy agreement was read and closed: it counts as agreed from now on. */
public class PrivacyDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        new PrivacyAgreementCallback().markPrivacyAgreed();
    }
}
