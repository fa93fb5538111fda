/*
 * Runnable that delivers a list of bundle upgrade infos, together with the task's response, to the
 * receiver held by the listener through the listener's manager. It then reports the task to
 * UpgradeManager.onUpgradeFinished.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;
import com.uc.pars.upgrade.UpgradeManager;
import com.uc.pars.upgrade.sdk.UpgradeResponse;
import com.uc.pars.upgrade.sdk.UpgradeTask;

import java.util.ArrayList;

public final class UpgradeInfosRunnable implements Runnable {
    public final UpgradeManager.BundleUpgradeInfosTaskListener listener;
    public final ArrayList infos;
    public final UpgradeTask task;

    public UpgradeInfosRunnable(UpgradeManager.BundleUpgradeInfosTaskListener listener, ArrayList infos, UpgradeTask task) {
        this.listener = listener;
        this.infos = infos;
        this.task = task;
    }

    @Override
    public final void run() {
        UpgradeManager.BundleUpgradeInfosTaskListener listener = this.listener;
        UpgradeManager manager = listener.manager;
        IPackageUpgradeInfoReceiver receiver = listener.receiver;
        UpgradeTask task = this.task;
        // The response is read from the task when run executes, not when this runnable is built.
        UpgradeResponse response = task.getResponse();
        manager.deliverUpgradeInfos(receiver, infos, response);
        // Runs only after deliverUpgradeInfos returns; if delivery throws, this call is skipped.
        UpgradeManager.onUpgradeFinished(task);
    }
}
