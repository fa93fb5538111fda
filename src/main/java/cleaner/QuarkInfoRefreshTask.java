/*
 * Runnable whose only action is asking CleanQuarkInfoController to show the storage permission
 * dialog.
 */
package cleaner;

import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoController;

public final class QuarkInfoRefreshTask implements Runnable {

    @Override
    public final void run() {
        CleanQuarkInfoController.showStoragePermissionDialog();
    }
}
