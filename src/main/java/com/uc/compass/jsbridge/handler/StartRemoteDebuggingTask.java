/*
 * Starts or stops remote debugging for a target through CoreDevtools when run, and reports the
 * outcome to an optional callback.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.devtools.extension.CoreDevtools;
import com.uc.compass.jsbridge.IDataCallback;

public final class StartRemoteDebuggingTask implements Runnable {

    public final IDataCallback callback;
    public final boolean enable;

    public final String target;

    public StartRemoteDebuggingTask(String target, boolean enable, IDataCallback callback) {
        this.target = target;
        this.enable = enable;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The call is made even when no callback is given. A false return is reported as "connect
        // failed" with no further detail; true is reported as success with a null payload.
        boolean startRemoteDebugging = CoreDevtools.startRemoteDebugging(this.target, this.enable);
        IDataCallback dataCallback = this.callback;
        if (dataCallback != null) {
            if (startRemoteDebugging) {
                dataCallback.onSuccess(null);
            } else {
                dataCallback.onFail("connect failed");
            }
        }
    }
}
