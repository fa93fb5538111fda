/*
 * Holds an SMS auth code result and hands it to a callback when run, so delivery happens on
 * whatever runs this object.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import auth.sms.AuthSmsCodeResult;

public final class CallbackRunnable implements Runnable {
    public final ValueCallback callback;
    public final AuthSmsCodeResult value;

    public CallbackRunnable(ValueCallback valueCallback, AuthSmsCodeResult authSmsCodeResult) {
        this.callback = valueCallback;
        this.value = authSmsCodeResult;
    }

    @Override
    public void run() {
        ValueCallback valueCallback = this.callback;
        // A null callback makes run a no-op.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.value);
        }
    }
}
