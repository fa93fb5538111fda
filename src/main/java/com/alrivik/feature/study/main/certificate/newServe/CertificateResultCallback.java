/*
 * JS API callback that ignores the result's contents. For every result it posts the manager's
 * onJsApiResult to ThreadManager with argument 2, so the manager reacts there instead of on the
 * callback's thread.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

public final class CertificateResultCallback implements JsApiCallback {
    public final NewCertificateEditWindowManager manager;

    public CertificateResultCallback(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // jsapi.JsApiCallback
    public final void onResult(JSApiResult result) {
        NewCertificateEditWindowManager newCertificateEditWindowManager = this.manager;
        ThreadManager.post(2, () -> NewCertificateEditWindowManager.onJsApiResult(newCertificateEditWindowManager));
    }
}
