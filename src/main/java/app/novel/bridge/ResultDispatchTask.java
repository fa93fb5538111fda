/*
 * Runnable that hands a stored AuthSmsCodeResult to a stored ValueCallback when run, so the caller
 * can post delivery to whichever thread runs it; a null callback makes run do nothing.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import auth.sms.AuthSmsCodeResult;

public final class ResultDispatchTask implements Runnable {
    public final ValueCallback callback;
    public final AuthSmsCodeResult value;

    public ResultDispatchTask(ValueCallback valueCallback, AuthSmsCodeResult authSmsCodeResult) {
        this.callback = valueCallback;
        this.value = authSmsCodeResult;
    }

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.value);
        }
    }
}
