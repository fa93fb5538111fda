package historysetting;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.ucweb.common.util.msg.MessageDef;

import fv2.KeyValueStore;
import message.MessageCenter;

/**
 * The state of the browsing history's cloud sync: whether it is on (a signed-in user with the
 * history sync switch on), whether a sync is running (the history list refuses deletions
 * meanwhile), and whether a sync is still owed, kept across restarts.
 */
public final class HistorySyncSetting {

    private static final String KEY_NEED_SYNC = "history_sync_need_sync";

    private static final HistorySyncSetting INSTANCE = new HistorySyncSetting();

    private volatile boolean syncing;

    private HistorySyncSetting() {
    }

    public static HistorySyncSetting getInstance() {
        return INSTANCE;
    }

    /** Whether history is synced: the user is signed in and the history sync switch is on. */
    public boolean isSyncOn() {
        return AccountManager.getInstance().isLogin()
                && SyncSettingManager.getInstance().isEnabled(SyncSettingType.HISTORY);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /** Whether a sync is owed (set when one is asked for, cleared when one finished). */
    public void setNeedSync(boolean needSync) {
        KeyValueStore.putBoolean(KEY_NEED_SYNC, needSync);
    }

    /**
     * Brings the cloud's history into the local list: marks a sync as owed and asks the history
     * controller to sync. Without {@code force} nothing happens while sync is off.
     */
    public void startRestore(boolean force) {
        if (!force && !isSyncOn()) {
            return;
        }
        setNeedSync(true);
        setSyncing(true);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_HISTORY_SYNC_TO_UPDATE);
    }
}
