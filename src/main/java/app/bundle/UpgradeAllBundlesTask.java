/*
 * Runnable that builds one upgrade list and passes it, with the caller's options, to the manager's
 * upgradeBundleInner. The list starts with any explicitly named bundles, each marked as a new
 * component. It is then extended from the shared bundle map with every entry that needs an upgrade
 * or carries a download URL. A PackageManager$7 listener takes the callback and reports the
 * result.
 */
package app.bundle;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageManager$7;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.util.ParsLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UpgradeAllBundlesTask implements Runnable {

    public final PackageManager packageManager;
    public final List bundleNames;
    public final Map options;
    public final ValueCallback callback;

    public UpgradeAllBundlesTask(PackageManager packageManager, List bundleNames, Map options, ValueCallback callback) {
        this.packageManager = packageManager;
        this.bundleNames = bundleNames;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        String pn = PackageManager.TAG;
        PackageManager packageManager = this.packageManager;
        ParsLogUtils.log("start upgradeAllBundles");
        final ArrayList<PackageInfo> infoList = new ArrayList<>();
        final List bundleNames = this.bundleNames;

        // The list is treated as Strings; any other element type throws ClassCastException in the
        // loop.
        if (bundleNames != null && !bundleNames.isEmpty()) {
            for (String bundleName : (List<String>) bundleNames) {
                PackageInfo info = packageManager.bundles.get(bundleName);
                // A name not yet known gets a new PackageInfo, so each named bundle is queued
                // whether or not it exists locally.
                if (info == null) {
                    info = new PackageInfo(bundleName);
                }
                info.markAsNewComponent(bundleName, 1);
                ParsLogUtils.log("upgradeAllBundles info = " + info);
                infoList.add(info);
            }
        } else if (!PackageManager.localReady.get()) {
            PackageStat.getPackageStat().addStat("local_not_ready", "1");
            packageManager.loadLocalBundles();
        }


        StringBuilder summaryInfoBuilder = new StringBuilder();
        for (Map.Entry<String, PackageInfo> entry : packageManager.bundles.entrySet()) {
            PackageInfo info = entry.getValue();
            // Entries already queued from the name list are skipped, as judged by List.contains.
            if (info != null && !infoList.contains(info)) {
                // && binds tighter than ||, so an entry is added if needUpgrade is true, or if it
                // has download info whose bundleUrl is non-empty.
                if (info.needUpgrade || info.getDownloadInfo() != null && !TextUtils.isEmpty(info.downloadInfo.bundleUrl)) {
                    infoList.add(info);
                    // Only entries added by this scan appear in the summary, formatted like
                    // "a:1;b:2;". Explicitly named bundles are left out.
                    summaryInfoBuilder.append(info.name)
                                      .append(":")
                                      .append(info.getVersion())
                                      .append(";");
                }
            }
        }
        String summaryInfo = summaryInfoBuilder.toString();
        ParsLogUtils.log("upgradeAllBundles list size=" + infoList.size() + ",list=" + summaryInfo);

        PackageManager$7 listener = new PackageManager$7(packageManager,callback);
        // The call is made even when the list is empty.
        packageManager.upgradeBundleInner(options, infoList, listener);
    }
}
