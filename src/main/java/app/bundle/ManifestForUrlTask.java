/*
 * Runnable that passes the URL and callback straight to the manager's getManifest.
 * ManifestForMainDocTask instead first maps a URL to a bundle name.
 */
package app.bundle;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageManager;

public final class ManifestForUrlTask implements Runnable {

    public final PackageManager packageManager;
    public final String url;
    public final Pars.ParsManifestCallback callback;

    public ManifestForUrlTask(PackageManager packageManager, String url, Pars.ParsManifestCallback callback) {
        this.packageManager = packageManager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String pn = PackageManager.TAG;
        packageManager.getManifest(url, callback);
    }
}
