/*
 * Runnable that resolves a main-document URL to a manifest. It looks the URL up in the manager's
 * URL-to-bundle map and, on a hit, asks for the manifest by bundle name. On a miss with a callback
 * present, it starts an upgrade with no options and no bundle list, and a PackageManager$2
 * listener given the URL and callback follows up.
 */
package app.bundle;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$2;
import com.uc.pars.util.ParsLogUtils;

public final class ManifestForMainDocTask implements Runnable {

    public final PackageManager packageManager;
    public final String url;
    public final Pars.ParsManifestCallback callback;

    public ManifestForMainDocTask(PackageManager packageManager, String url, Pars.ParsManifestCallback callback) {
        this.packageManager = packageManager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String pn = PackageManager.TAG;
        PackageManager packageManager = this.packageManager;
        String url = this.url;
        ParsLogUtils.log("manifestForMainDocURL url=" + url + ",urlsize=" + packageManager.urlBundles.size());
        PackageInfo info = packageManager.urlBundles.get(url);
        Pars.ParsManifestCallback callback = this.callback;
        // The map is keyed by URL, but getManifest below receives the bundle's name rather than
        // the URL.
        if (info != null) {
            packageManager.getManifest(info.name, callback);
        } else {
            ParsLogUtils.log("manifestForMainDocURL not found in info");
            // With no callback a miss ends here: no upgrade is started because nothing could
            // receive its result.
            if (callback != null) {
                // info is always null on this branch, so the listener gets a null PackageInfo.
                PackageManager$2 listener = new PackageManager$2(packageManager,url,info,callback);
                packageManager.upgradeBundleInner(null, null, listener);
            }

        }
    }
}
