/*
 * Runnable that forwards code 1, the listener's providerId and the captured int value, with a null
 * string, to UpgradeServiceJNI.onDlProviderCallback; providerId is read when run executes.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderProgressRunnable implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    public final int value;

    public DlProviderProgressRunnable(UpgradeServiceJNI.DlProviderListener listener, int value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(1, listener.providerId, value, null);
    }
}
