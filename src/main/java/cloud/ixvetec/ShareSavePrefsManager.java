/*
 * Keeps share-screen state in UserPrefStore as strings under fixed keys: the last card tab index,
 * the last shared file card as JSON, two share file lists as JSON, and a timestamp of the last
 * update. Nothing is cached in memory, so every call reads or writes the store directly. Each save
 * writes an empty string for a null value. Each getter treats an empty or missing value as absent
 * and returns null, and it also returns null after logging a JSON decode failure.
 */
package cloud.ixvetec;

import com.bririlin.kmp.base.utils.Clock2;

import hg.JsonProvider;

import logging.LogLevel;
import logging.Logger2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.serialization.CollectionSerializersKt;

import fh.FileCardItem;
import sharemodel.SaveFileListData;
import fh.ShareFileList;

public final class ShareSavePrefsManager {
    @NotNull
    public static final ShareSavePrefsManager INSTANCE = new ShareSavePrefsManager();

    /**
     * Stores the index as a decimal string, which getLastCardTab parses back.
     */
    public final void saveLastCardTab(int index) {
        UserPrefStore.INSTANCE.putString("cloud_home_share_card_last_tab", String.valueOf(index));
    }

    public final int getLastCardTab() {
        String tabStr = UserPrefStore.INSTANCE.getString("cloud_home_share_card_last_tab", "0");
        // A missing key reads as "0" and an empty value gives 0; a non-numeric value is not caught
        // here, so the NumberFormatException from parseInt reaches the caller.
        return tabStr.length() > 0 ? Integer.parseInt(tabStr) : 0;
    }

    public final void saveLastShareFile(@Nullable FileCardItem data) {
        // Passing null clears the saved card, because the empty string written here is what
        // getLastShareFile reads as "no file".
        String jsonStr = "";
        if (data != null) {
            jsonStr = JsonProvider.getJson().encodeToString(FileCardItem.Companion.serializer(), data);
        }
        UserPrefStore.INSTANCE.putString("share_last_file_sp_key", jsonStr);
    }

    @Nullable
    public final FileCardItem getLastShareFile() {
        FileCardItem fileCardItem = null;
        String jsonStr = UserPrefStore.INSTANCE.getString("share_last_file_sp_key", "");
        if (jsonStr.length() > 0) {
            try {
                // The nullable serializer lets a stored JSON null decode to null instead of
                // throwing.
                fileCardItem = JsonProvider.getJson().decodeFromString(CollectionSerializersKt.nullable(FileCardItem.Companion.serializer()), jsonStr);
            } catch (Exception e) {
                // Any decode failure is logged and swallowed, leaving the result null.
                Logger2.Companion.error(LogLevel.DEFAULT,"ShareSavePrefsManager", "decode shareUpdateFileModel error: "+ e.getMessage(), null, 4, null);
            }
        }
        return fileCardItem;
    }

    /**
     * Both keys are written on every call, so a null argument clears its own list while the other
     * argument still overwrites the other key.
     */
    public final void saveShareLists(@Nullable SaveFileListData saveFileList, @Nullable ShareFileList updateFileList) {
        if (saveFileList != null) {
            UserPrefStore.INSTANCE.putString("cloud_home_share_file_sp_key_", JsonProvider.getJson().encodeToString(SaveFileListData.Companion.serializer(), saveFileList));
        } else {
            UserPrefStore.INSTANCE.putString("cloud_home_share_file_sp_key_", "");
        }
        if (updateFileList != null) {
            UserPrefStore.INSTANCE.putString("cloud_home_share_update_sp_key_", JsonProvider.getJson().encodeToString(ShareFileList.Companion.serializer(), updateFileList));
        } else {
            UserPrefStore.INSTANCE.putString("cloud_home_share_update_sp_key_", "");
        }
    }

    @Nullable
    public final SaveFileListData getShareSaveFileData() {
        Logger2.Companion.debug(LogLevel.DEFAULT,"ShareSavePrefsManager", "getCacheSaveFileData,", null, 4, null);
        String jsonStr = UserPrefStore.INSTANCE.getString("cloud_home_share_file_sp_key_", "");
        // The raw stored JSON is written to the debug log before it is decoded.
        Logger2.Companion.debug(LogLevel.DEFAULT,"ShareSavePrefsManager", "getCacheSaveFileData, jsonStr = "+jsonStr, null, 4, null);
        SaveFileListData saveFileListData = null;
        if (jsonStr.length() > 0) {
            try {
                // The same rules apply as in getLastShareFile: empty means absent, and a JSON null
                // or a decode failure yields null.
                saveFileListData = JsonProvider.getJson().decodeFromString(CollectionSerializersKt.nullable(SaveFileListData.Companion.serializer()), jsonStr);
            } catch (Exception e) {
                Logger2.Companion.error(LogLevel.DEFAULT,"ShareSavePrefsManager", "decode shareSaveFileList error: "+ e.getMessage(), null, 4, null);
            }
        }
        return saveFileListData;
    }

    @Nullable
    public final ShareFileList getShareUpdateFileData() {
        Logger2.Companion.debug(LogLevel.DEFAULT,"ShareSavePrefsManager", "getCacheUpdateFileData, uid key =", null, 4, null);
        String jsonStr = UserPrefStore.INSTANCE.getString("cloud_home_share_update_sp_key_", "");
        Logger2.Companion.debug(LogLevel.DEFAULT,"ShareSavePrefsManager", "getCacheUpdateFileData, jsonStr = "+jsonStr, null, 4, null);
        ShareFileList shareFileList = null;
        if (jsonStr.length() > 0) {
            try {
                // This mirrors getShareSaveFileData, but for the list stored under the update key.
                shareFileList = JsonProvider.getJson().decodeFromString(CollectionSerializersKt.nullable(ShareFileList.Companion.serializer()), jsonStr);
            } catch (Exception e) {
                Logger2.Companion.error(LogLevel.DEFAULT,"ShareSavePrefsManager", "decode shareUpdateFileList error: "+ e.getMessage(), null, 4, null);
            }
        }
        return shareFileList;
    }

    public final void saveUpdateTime() {
        String key = "cloud_alvania_share_update_last_time";
        // The time is taken from Clock2 in milliseconds and stored as a decimal string; no getter
        // in this class reads this key back.
        long currentTime = Clock2.getInstance().currentTimeMillis();
        UserPrefStore.INSTANCE.putString(key, String.valueOf(currentTime));
    }

}
