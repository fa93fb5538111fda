/*
 * Runnable that forwards code 2, the listener's providerId, value 0 and the captured url string to
 * UpgradeServiceJNI.onDlProviderCallback; the url is the only string these runnables pass.
 */
package app.upgrade.task;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderUrlRunnable implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    public final String url;

    public DlProviderUrlRunnable(UpgradeServiceJNI.DlProviderListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(2, listener.providerId, 0, url);
    }
}
