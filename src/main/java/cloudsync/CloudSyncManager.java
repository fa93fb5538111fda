package cloudsync;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The bookmark/navigation cloud sync as its users see it: whether a sync is running, the one sync
 * listener (told domain action, state, error code and extra data), the status text of a business
 * (e.g. 50011, bookmarks) and the navigation widgets removed locally, kept until the next sync
 * uploads their removal. The sync engine reports each state through dispatchSyncState.
 * States: 100 running, 101 success, 102 failure, 104 cancelled, 105 not logged in.
 */
public final class CloudSyncManager {

    public static final int STATE_SYNCING = 100;
    public static final int STATE_SUCCESS = 101;
    public static final int STATE_FAILURE = 102;
    public static final int STATE_CANCELED = 104;
    public static final int STATE_UNLOGIN = 105;

    public interface SyncListener {
        void onSyncStateChanged(int domainAction, int state, int errorCode, Object extraData);
    }

    private static final CloudSyncManager INSTANCE = new CloudSyncManager();

    private static volatile SyncListener sSyncListener;

    /** Last state seen per business (domain action). */
    private final SparseIntArray lastStates = new SparseIntArray();
    private final Set<String> removedWidgets = new LinkedHashSet<>();
    private volatile boolean syncing;

    private CloudSyncManager() {
    }

    public static CloudSyncManager getInstance() {
        return INSTANCE;
    }

    /** Replaces any earlier listener; null removes it. */
    public static void setSyncListener(SyncListener listener) {
        sSyncListener = listener;
    }

    /** The status text of a business's last sync: success or failure, empty before any sync. */
    public static String getSyncMessage(int domainAction) {
        int state;
        synchronized (INSTANCE.lastStates) {
            state = INSTANCE.lastStates.get(domainAction, 0);
        }
        if (state == STATE_SUCCESS) {
            return ResourceUtil.getString(R.string.cloud_sync_successful);
        } else if (state == STATE_FAILURE) {
            return ResourceUtil.getString(R.string.cloud_sync_failure);
        }
        return "";
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * A state reported by the sync engine: 100 marks a sync running, every other state ends it.
     * The last state is kept for getSyncMessage; a success clears the uploaded widget removals.
     */
    public void dispatchSyncState(int domainAction, int state, int errorCode, Object extraData) {
        syncing = state == STATE_SYNCING;
        synchronized (lastStates) {
            lastStates.put(domainAction, state);
        }
        if (state == STATE_SUCCESS) {
            synchronized (removedWidgets) {
                removedWidgets.clear();
            }
        }
        SyncListener listener = sSyncListener;
        if (listener != null) {
            listener.onSyncStateChanged(domainAction, state, errorCode, extraData);
        }
    }

    /** Records a navigation widget removed locally (by fid, else url) for the next sync. */
    public void removeWidget(WidgetInfo widget) {
        if (widget == null) {
            return;
        }
        String key = !TextUtils.isEmpty(widget.getFid()) ? widget.getFid() : widget.getUrl();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (removedWidgets) {
            removedWidgets.add(key);
        }
    }

    /** The widgets removed since the last successful sync. */
    public Set<String> getRemovedWidgets() {
        synchronized (removedWidgets) {
            return new LinkedHashSet<>(removedWidgets);
        }
    }
}
