/*
 * Holds a callback and an SMS code result and, when run, hands that result to the callback, doing
 * nothing if the callback is null; it does the same job as ReceiveValueRunnable.
 */
package app.feature;

import android.webkit.ValueCallback;

import app.auth.AuthSmsCodeResult;

public final class ReceiveValueTask implements Runnable {
        public final ValueCallback callback;
        public final AuthSmsCodeResult result;

        public ReceiveValueTask(final ValueCallback valueCallback, final AuthSmsCodeResult resultListener) {
            this.callback = valueCallback;
            this.result = resultListener;
        }

        @Override
        public final void run() {
            if (null != this.callback) {
                this.callback.onReceiveValue(this.result);
            }
        }
    }
