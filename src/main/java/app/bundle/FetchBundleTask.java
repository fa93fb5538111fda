/*
 * Runnable that gets one named bundle for a callback. If the manager's shared bundle map already
 * holds the bundle with a finished download, the callback gets it at once as a Local cache hit.
 * Otherwise it builds a one-element list with a fresh PackageInfo marked as a new component. It
 * then asks the manager to upgrade that list, and the PackageManager$4 listener, given the name,
 * callback and new info, handles the outcome.
 */
package app.bundle;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$4;
import com.uc.pars.util.ParsLogUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;

public final class FetchBundleTask implements Runnable {

    public final PackageManager packageManager;
    public final String bundleName;
    public final Pars.ParsPackageCallback callback;

    public FetchBundleTask(PackageManager packageManager, String bundleName, Pars.ParsPackageCallback callback) {
        this.packageManager = packageManager;
        this.bundleName = bundleName;
        this.callback = callback;
    }

    @Override
    public void run() {
        PackageManager packageManager = this.packageManager;
        ConcurrentHashMap<String, PackageInfo> bundles = packageManager.bundles;
        PackageInfo info = bundles.get(bundleName);
        Pars.ParsPackageCallback callback = this.callback;
        // A bundle that is present but whose download state is not finished is treated as missing
        // and fetched again.
        if (info != null && info.getDownloadState() == PackageInfo.DL_STATE_FINISHED) {
            // With a null callback a local hit is dropped silently, while the upgrade branch still
            // runs and passes the null callback into its listener.
            if (callback != null) {
                callback.onGetBundleInfo(info, Pars.ParsPackageCallback.CacheType.Local);
            }

        } else {
            ArrayList<PackageInfo> list = new ArrayList<>();
            PackageInfo packageInfo = new PackageInfo(bundleName);
            // The fresh info is marked with flag 0, whereas UpgradeAllBundlesTask marks its
            // entries with 1.
            packageInfo.markAsNewComponent(bundleName, 0);
            list.add(packageInfo);
            ParsLogUtils.log("upgrade bundle, fetch bundle : " + bundleName);
            PackageManager$4 listener = new PackageManager$4(packageManager,bundleName,callback,packageInfo);
            // The null first argument means no options map, in contrast to UpgradeAllBundlesTask.
            packageManager.upgradeBundleInner(null, list, listener);
        }
    }
}
