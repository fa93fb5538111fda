/*
 * Runnable that forwards code 0, the listener's providerId, value 0 and a null string to
 * UpgradeServiceJNI.onDlProviderCallback when run executes.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderStartRunnable implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderStartRunnable(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(0, listener.providerId, 0, null);
    }
}
