package changestats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import java.util.HashMap;
import java.util.Locale;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stat of a sync switch that changed: which one, its new state, and what changed it (the source
 * code of the caller, e.g. "6" when it was opened by default).
 */
public final class SyncSettingChangeStats {

    private SyncSettingChangeStats() {
    }

    public static void reportSettingChanged(SyncSettingType type, String source) {
        if (type == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type.name().toLowerCase(Locale.ROOT));
        params.put("status", SyncSettingStore.getInstance().isSettingEnabled(type) ? "1" : "0");
        params.put("source", source == null ? "" : source);
        StatAgent.onEvent(StatAgent.EVENT_CUSTOM,
                StatEvent.create("page_cloud_sync_setting", "sync_setting_change",
                        ParamBuilder.build("cloud_sync", "setting", "change")),
                params);
    }
}
