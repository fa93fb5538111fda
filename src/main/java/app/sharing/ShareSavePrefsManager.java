/*
 * Persists share-to-cloud state through UserScopedPrefs as strings: the saved-file list, the
 * update info and the last shared file as JSON from JsonCodec's serializer, the last card tab as a
 * decimal number, and the last update time in milliseconds. Saving null writes an empty string,
 * and each reader treats an empty string as absent, returning null, or 0 for the tab. Every method
 * first offers the call to the $surgeonFlag hook under its own id and skips its own body when the
 * hook takes it. Callers use the single shared instance.
 */
package app.sharing;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.Clock2;

import codec.JsonCodec;
import app.log.DelegatingLogger;
import app.log.Logger2;
import app.serialization.CollectionSerializersKt;
import sharemodel.SaveFileListData;
import sharedata.ShareFileItem;
import sharedata.ShareUpdateInfo;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 类描述:保存到云盘的缓存数据
 */
public final class ShareSavePrefsManager {
    /**
     * When InstrumentAPI.support accepts this field with a method's id, surgeon$dispatch receives
     * this and the arguments, and its result replaces the method's own work.
     */
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ShareSavePrefsManager instance = new ShareSavePrefsManager();

    public final void saveShareData(@Nullable SaveFileListData saveFile, @Nullable ShareUpdateInfo updateInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, saveFile, updateInfo});
            return;
        }
        UserScopedPrefs instance = UserScopedPrefs.INSTANCE;
        // Both keys are always written, so a null argument clears that entry. For example,
        // saveShareData(list, null) stores the encoded list and an empty update entry, after which
        // getCacheUpdateFileData returns null.
        instance.putUserString("cloud_home_share_file_sp_key_", saveFile != null ? JsonCodec.getJson().encodeToString(SaveFileListData.Companion.serializer(), saveFile) : "");
        instance.putUserString("cloud_home_share_update_sp_key_", updateInfo != null ? JsonCodec.getJson().encodeToString(ShareUpdateInfo.Companion.serializer(), updateInfo) : "");
    }

    @Nullable
    public final SaveFileListData getCacheSaveFileData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (SaveFileListData) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "getCacheSaveFileData,", null, 4, null);
        String jsonStr = UserScopedPrefs.INSTANCE.getUserString("cloud_home_share_file_sp_key_", "");
        Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "getCacheSaveFileData, jsonStr = " + jsonStr, null, 4, null);
        // An empty string is what saveShareData writes for null and what this read falls back to,
        // so it means nothing is cached.
        if (jsonStr.length() > 0) {
            try {
                Json codec = JsonCodec.getJson();
                // The nullable wrapper lets a stored JSON null decode to null instead of failing.
                KSerializer<?> nullable = CollectionSerializersKt.nullable(SaveFileListData.Companion.serializer());
                codec.getClass();
                return (SaveFileListData) codec.decodeFromString(nullable, jsonStr);
            } catch (Exception e) {
                Logger2.LoggerDefaults.error(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "decode shareSaveFileList error: " + e.getMessage(), null, 4, null);
            }
        }
        return null;
    }

    @Nullable
    public final ShareUpdateInfo getCacheUpdateFileData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ShareUpdateInfo) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "getCacheUpdateFileData, uid key =", null, 4, null);
        String jsonStr = UserScopedPrefs.INSTANCE.getUserString("cloud_home_share_update_sp_key_", "");
        Logger2.LoggerDefaults.info(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "getCacheUpdateFileData, jsonStr = " + jsonStr, null, 4, null);
        // Follows the same empty-means-absent and decode rules as getCacheSaveFileData, for the
        // update-info key.
        if (jsonStr.length() > 0) {
            try {
                Json codec = JsonCodec.getJson();
                KSerializer<?> nullable = CollectionSerializersKt.nullable(ShareUpdateInfo.Companion.serializer());
                codec.getClass();
                return (ShareUpdateInfo) codec.decodeFromString(nullable, jsonStr);
            } catch (Exception e) {
                Logger2.LoggerDefaults.error(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "decode shareUpdateFileList error: " + e.getMessage(), null, 4, null);
            }
        }
        return null;
    }

    @Nullable
    public final ShareFileItem getLastShareFile() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ShareFileItem) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Uses its own key, written here only by saveLastShareFile; unlike the two cache readers,
        // it logs only decode errors.
        String jsonStr = UserScopedPrefs.INSTANCE.getUserString("share_last_file_sp_key", "");
        if (jsonStr.length() > 0) {
            try {
                Json codec = JsonCodec.getJson();
                KSerializer<?> nullable = CollectionSerializersKt.nullable(ShareFileItem.Companion.serializer());
                codec.getClass();
                return (ShareFileItem) codec.decodeFromString(nullable, jsonStr);
            } catch (Exception e) {
                Logger2.LoggerDefaults.error(DelegatingLogger.INSTANCE, "ShareSavePrefsManager", "decode shareUpdateFileModel error: " + e.getMessage(), null, 4, null);
            }
        }
        return null;
    }

    public final int getLastCardTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Defaults to "0". saveLastCardTab stores String.valueOf(tab), so saving 2 stores "2" and
        // this returns 2; an empty stored string also gives 0.
        String tab = UserScopedPrefs.INSTANCE.getUserString("cloud_home_share_card_last_tab", "0");
        if (tab.length() > 0) {
            return Integer.parseInt(tab);
        }
        return 0;
    }

    public final void saveLastShareFile(@Nullable ShareFileItem shareFile) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, shareFile});
            return;
        }
        UserScopedPrefs.INSTANCE.putUserString("share_last_file_sp_key", shareFile != null ? JsonCodec.getJson().encodeToString(ShareFileItem.Companion.serializer(), shareFile) : "");
    }

    public final void saveLastCardTab(int tab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, tab});
            return;
        }
        UserScopedPrefs.INSTANCE.putUserString("cloud_home_share_card_last_tab", String.valueOf(tab));
    }

    public final void saveUpdateTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // Stores the time as a decimal millisecond string; nothing in this class reads this key
        // back.
        long currentTime = Clock2.getInstance().currentTimeMillis();
        UserScopedPrefs.INSTANCE.putUserString("cloud_alvania_share_update_last_time", String.valueOf(currentTime));
    }
}
