package syncguide;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Locale;

import messaging.MessageBus;

/**
 * Guides the user to turn on the cloud sync of one kind of data (bookmarks, history, bookshelf,
 * wallpaper ...): while that sync is off, it opens the cloud sync settings page, with the kind as
 * the page's entry; while it is on, or while nobody is signed in (the sync settings are an
 * account's, and their page closes on logout), there is nothing to guide to.
 */
public final class SyncSettingGuide {

    private static final SyncSettingGuide INSTANCE = new SyncSettingGuide();

    private SyncSettingGuide() {
    }

    public static SyncSettingGuide getInstance() {
        return INSTANCE;
    }

    public void showGuide(SyncSettingType type) {
        if (type == null || SyncSettingManager.getInstance().isSyncEnabled(type)
                || !AccountManager.getInstance().isLogin()) {
            return;
        }
        MessageBus.getInstance().post(MessageDef.MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW, 0, 0,
                type.name().toLowerCase(Locale.ROOT));
    }

    /** Same as {@link #showGuide}. */
    public void show(SyncSettingType type) {
        showGuide(type);
    }
}
