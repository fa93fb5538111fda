/*
 * Turns a phone verification result into a Boolean for the wrapped callback, posting a result task
 * through ThreadManager first.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.feature.account.phone.PhoneVerifyListener;

public final class PhoneCheckCallback implements PhoneVerifyListener {
    public final ValueCallback callback;

    public PhoneCheckCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success) {
        ValueCallback valueCallback = this.callback;
        try {
            // If posting or the callback itself throws, a failure task is posted and the callback
            // is called again with false, so it can receive two values.
            ThreadManager.post(new PhoneCheckResultTask(success));
            valueCallback.onReceiveValue(Boolean.valueOf(success));
        } catch (Exception e) {
            ThreadManager.post(new PhoneCheckFailureTask(e));
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
