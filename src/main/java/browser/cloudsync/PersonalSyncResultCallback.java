/*
 * Handles the storage permission answer requested by StoragePermissionCallback. A denial posts
 * StoragePermissionFailTask, and a grant opens personal sync and posts a BackupResultTask with the
 * matching message. Both posts go to the UI thread, and a null view skips only the UI step.
 */
package browser.cloudsync;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudAssetsView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import syncconfig.CloudConfig;
import backup.FileTaskTracker;

public final class PersonalSyncResultCallback implements ValueCallback {
    public final CloudAssetsView view;

    public PersonalSyncResultCallback(CloudAssetsView view) {
        this.view = view;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a non-null Boolean, since null would throw on unboxing below.
        Boolean granted = (Boolean) value;
        CloudAssetsView view = this.view;
        if (!granted.booleanValue()) {
            if (view != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, new StoragePermissionFailTask(view));
            }
        } else {
            // openSync runs on the thread delivering the answer, before anything is posted.
            boolean opened = FileTaskTracker.openSync("personal_sync", CloudConfig.backupOption);
            if (view != null) {
                String message = ResourceUtil.getString(opened ? R.string.open_phone_backup_success : R.string.open_phone_backup_fail);
                ThreadManager.post(ThreadManager.THREAD_UI, new BackupResultTask(view, opened, message));
            }
        }
    }
}
