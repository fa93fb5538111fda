/*
 * Stand-in for the offline package (pars) SDK's upgrade manager (com.uc.pars.upgrade), which no
 * public registry serves: hands the upgrade infos of a check to their receiver and keeps the
 * tasks that still run.
 */
package com.uc.pars.upgrade;

import com.uc.pars.upgrade.sdk.UpgradeResponse;
import com.uc.pars.upgrade.sdk.UpgradeTask;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UpgradeManager {
    private static final Set<UpgradeTask> sRunning = new CopyOnWriteArraySet<>();

    /** Who gets the infos of one check: the manager and the receiver. */
    public static class BundleUpgradeInfosTaskListener {
        public final UpgradeManager manager;
        public final IPackageUpgradeInfoReceiver receiver;

        public BundleUpgradeInfosTaskListener(UpgradeManager manager, IPackageUpgradeInfoReceiver receiver) {
            this.manager = manager;
            this.receiver = receiver;
        }
    }

    public static void onUpgradeStarted(UpgradeTask task) {
        if (task != null) {
            sRunning.add(task);
        }
    }

    public static void onUpgradeFinished(UpgradeTask task) {
        sRunning.remove(task);
    }

    public void deliverUpgradeInfos(IPackageUpgradeInfoReceiver receiver, ArrayList infos, UpgradeResponse response) {
        if (receiver != null) {
            receiver.onReceiveUpgradeInfos(infos, response);
        }
    }
}
