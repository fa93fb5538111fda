/*
 * Holds a callback and an SMS code result so that running it later hands the result to the
 * callback; when the callback is null, run does nothing.
 */
package app.feature;

import android.webkit.ValueCallback;

import app.auth.AuthSmsCodeResult;

public final class ReceiveValueRunnable implements Runnable {
        public final ValueCallback callback;
        public final AuthSmsCodeResult result;
        public ReceiveValueRunnable(ValueCallback callback, AuthSmsCodeResult result) {
            this.callback = callback;
            this.result = result;
        }
        @Override
        public final void run() {
            if (null != callback) {
                callback.onReceiveValue(this.result);
            }
        }
    }
