/*
 * Runnable that forwards code 3, the listener's providerId, value 0 and a null string to
 * UpgradeServiceJNI.onDlProviderCallback when run executes.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderFinishRunnable implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderFinishRunnable(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(3, listener.providerId, 0, null);
    }
}
