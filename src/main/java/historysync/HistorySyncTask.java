package historysync;

import android.content.Context;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

import common.TaskExecutor2;
import history.HistorySyncManager;
import historysetting.HistorySyncSetting;

/**
 * The history cloud sync notice, shown once after a login from the history page started the
 * first history sync: while that sync runs, the user is told that history is being synced.
 * It runs on the background worker and shows the notice on the main thread.
 */
public final class HistorySyncTask implements Runnable {

    private final HistorySyncManager syncManager;
    private final Context context;

    public HistorySyncTask(HistorySyncManager syncManager, Context context) {
        this.syncManager = syncManager;
        this.context = context;
    }

    @Override
    public void run() {
        if (syncManager == null || context == null) {
            return;
        }
        if (!HistorySyncSetting.getInstance().isSyncOn()) {
            return;
        }
        final String notice = context.getString(R.string.text_history_syncing);
        TaskExecutor2.runOnUiThread(() -> ToastManager.getInstance().showToast(notice, Toast.LENGTH_SHORT));
    }
}
