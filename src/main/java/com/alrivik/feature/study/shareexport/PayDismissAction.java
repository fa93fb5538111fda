package com.alrivik.feature.study.shareexport;

import android.content.DialogInterface;

/** The pay panel of an export request has closed. */
public final class PayDismissAction implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        ShareLogger.i("ShareExportHandler", "pay panel dismissed");
    }
}
