package com.alrivik.feature.study.main.certificate.edit;

import android.content.DialogInterface;

/** Hears the certificate pay dialog close and stops what the edit window plays for it. */
public class PayDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        CertificateEditWindow.onPayDialogDismiss(dialog);
    }
}
