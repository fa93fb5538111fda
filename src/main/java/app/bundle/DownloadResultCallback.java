/*
 * Turns a Boolean completion value into a call on the package manager's download listener, passing
 * on the forced flag fixed at construction: true calls onSuccess with code 0, false calls onError
 * with code -20003.
 */
package app.bundle;

import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageManager;

public final class DownloadResultCallback implements ValueCallback<Boolean> {

    public final PackageManager.DownloadListenerImpl listener;
    public final boolean isForced;

    public DownloadResultCallback(PackageManager.DownloadListenerImpl listener, boolean isForced) {
        this.listener = listener;
        this.isForced = isForced;
    }

    @Override
    public void onReceiveValue(Boolean result) {
        PackageManager.DownloadListenerImpl listener = this.listener;

        // Auto-unboxing means a null result throws NullPointerException here, before either
        // listener method runs.
        boolean success = result;
        boolean isForced = this.isForced;

        if (success) {
           listener.onSuccess(isForced,0);
        }else {
            listener.onError(isForced,-20003);
        }
    }

}
