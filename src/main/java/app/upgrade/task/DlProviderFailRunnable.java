/*
 * Runnable that forwards code 4, the listener's providerId and the captured int value, with a null
 * string, to UpgradeServiceJNI.onDlProviderCallback; providerId is read when run executes.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderFailRunnable implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    public final int value;

    public DlProviderFailRunnable(UpgradeServiceJNI.DlProviderListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(4, listener.providerId, value, null);
    }
}
