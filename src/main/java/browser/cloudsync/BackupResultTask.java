/*
 * Carries a view, a success flag and a message into a Runnable that PersonalSyncResultCallback
 * posts to the UI thread, where run shows the outcome.
 */
package browser.cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;

public final class BackupResultTask implements Runnable {
    public final CloudAssetsView view;
    public final boolean success;
    public final String message;

    public BackupResultTask(CloudAssetsView view, boolean success, String message) {
        this.view = view;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        CloudAssetsView view = this.view;
        boolean success = this.success;
        String message = this.message;
        // Status code 0 marks this result; the sibling failure tasks pass -1 and -2.
        view.showResult(success, 0, message);
    }
}
