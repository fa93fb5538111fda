/*
 * Receives the login check result for cloud printing. A logged-in user moves on to account binding
 * through a CloudPrintBindCallback built from this object's fields; anyone else gets Result(-1,
 * "not_login").
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder;

import cloudprint.CloudPrintManager;

public final class LoginCheckCallback implements ValueCallback {
    public final DialogDismissTask manager;
    public final BackupDeviceInfo trace;
    public final CloudPrintManager.Callback callback;
    public final CloudPrintManager.Source source;

    public LoginCheckCallback(DialogDismissTask dialogDismissTask, BackupDeviceInfo backupDeviceInfo, CloudPrintManager.Callback callback, CloudPrintManager.Source source) {
        this.manager = dialogDismissTask;
        this.trace = backupDeviceInfo;
        this.callback = callback;
        this.source = source;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        DialogDismissTask dialogDismissTask = this.manager;
        // The value is compared by reference with Boolean.TRUE, so only that instance counts as
        // logged in. False, null or a separately boxed true all fall to the not_login result.
        if (bool == Boolean.TRUE) {
            TaoBaoBinder.bind(this.trace.getId(), new CloudPrintBindCallback(dialogDismissTask, this.trace, this.callback, this.source));
        } else {
            this.callback.onResult(new CloudPrintManager.Result(-1, "not_login"));
        }
    }
}
