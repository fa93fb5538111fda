/*
 * Stand-in for the app's update service: the server that offers new versions of the app and the
 * package download are not part of this tree (it names no update server), so every check answers
 * that no newer version is offered, and there is never a package to start.
 */
package cf2;

import android.webkit.ValueCallback;

import ze2.UpgradeTipInfo;

public final class UpgradeManager2 {

    private static final UpgradeManager2 INSTANCE = new UpgradeManager2();

    private UpgradeManager2() {
    }

    public static UpgradeManager2 getInstance() {
        return INSTANCE;
    }

    /** Checks for a newer version (manual: asked by the user) and hands the result to the callback. */
    public void checkUpgrade(boolean manual, ValueCallback<UpgradeTipInfo> callback) {
        if (callback != null) {
            callback.onReceiveValue(new UpgradeTipInfo(false));
        }
    }

    /**
     * Starts downloading the offered version. Only a tip with a new version has a package; the
     * stand-in never offers one, so there is nothing to download.
     */
    public void startUpgrade(UpgradeTipInfo info) {
        if (info == null || !info.hasNewVersion()) {
            return;
        }
        info.markShown(true);
    }
}
