/*
 * Adapts the CMS update callback to plain Java functions: completion runs onSuccess, and failure
 * passes only the error string to onFail, dropping the detail text.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.uc.sdk.cms.listener.CMSUpdateCallback;

import java.util.function.Consumer;

class CmsUpdateAdapter implements CMSUpdateCallback {
    final Runnable onSuccess;
    final Consumer onFail;

    CmsUpdateAdapter(CmsModelConfigProvider.NoopListener listener, Runnable onSuccess, Consumer onFail) {
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

    @Override
    public void onComplete() {
        onSuccess.run();
    }

    @Override
    public void onFail(String error, String detail) {
        onFail.accept(error);
    }
}
