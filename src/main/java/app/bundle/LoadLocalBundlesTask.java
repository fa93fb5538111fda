/*
 * Runnable that loads local bundles on the package manager and then notifies an optional callback
 * with the constant 0L. The value sent does not depend on how the load went.
 */
package app.bundle;

import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageManager;

public final class LoadLocalBundlesTask implements Runnable {

    public final PackageManager packageManager;
    public final ValueCallback callback;

    public LoadLocalBundlesTask(PackageManager packageManager, ValueCallback callback) {
        this.packageManager = packageManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        String pn = PackageManager.TAG;
        packageManager.loadLocalBundles();
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(0L);
        }
    }
}
