package com.alrivik.office;

import android.content.Intent;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * Opens the proxy's document: a PDF goes to the PDF viewer with the launch intent, anything else
 * to the office viewer with the forwarded office intent; then the proxy finishes without an
 * animation.
 */
public final class OpenFileRunnable implements Runnable {

    public final OfficeProxy proxy;
    public final boolean isPdf;

    public OpenFileRunnable(OfficeProxy officeProxy, boolean z) {
        proxy = officeProxy;
        isPdf = z;
    }

    @Override
    public final void run() {
        if (proxy.isFinishing()) {
            return;
        }
        if (isPdf) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_VIEWER, 0, 0, proxy.getIntent());
        } else {
            Intent officeIntent = proxy.buildOfficeIntent(proxy.getIntent());
            officeIntent.putExtra("handled_office_install", true);
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_UC_OFFICE, 0, 0, officeIntent);
        }
        proxy.overridePendingTransition(0, 0);
        proxy.finish();
    }
}
