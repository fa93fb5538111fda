/*
 * Holds the user's wipe choices as bits in a long and carries them out in performWipe. Input
 * records and the history message are handled on the calling thread. Video history and the web,
 * image and file caches are deleted in a ThreadManager.execute task that reads the live bits when
 * it runs, so a setSelected call made before it starts changes what it deletes. Web cache, cookies
 * and passwords are also sent to the core as an int flag array, posted through NotificationCenter
 * last. Stats are logged right after the task is scheduled, so they can go out before the
 * deletions finish.
 */
package com.alrivik.feature.setting.controller;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import browsercore.ColorResources;
import camera.StartupManager;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.FileSizeFormatter;
import history.HistoryStore;

import java.io.File;
import java.util.HashMap;

import message.MessageCenter;
import message.NotificationCenter;
import settingdata.DialogDismissTask;
import statdef.WipeCacheStats;
import videohistory.VideoHistoryManager;

public class WipeCacheManager {
    // one bit per wipe item, indexed by the DialogDismissTask constants
    private long wipeBits;

    /**
     * Any long is accepted as is, for example 0b101 selects indexes 0 and 2.
     */
    public WipeCacheManager(long bits) {
        Long.toBinaryString(bits);
        this.wipeBits = bits;
    }

    public long getWipeBits() {
        return this.wipeBits;
    }

    /**
     * Java masks the shift count of a long to six bits, so index 64 tests the same bit as 0. With
     * wipeBits 0b110, index 1 gives 0b10 & 0b110 == 0b10, which is true, while index 0 gives
     * false.
     */
    public boolean isSelected(int index) {
        Long.toBinaryString(this.wipeBits);
        long mask = 1L << index;
        String.valueOf(mask);
        if (mask == (this.wipeBits & mask)) {
            return true;
        }
        return false;
    }

    /**
     * This is true whenever any bit is set, including a bit that no wipe item checks.
     */
    public boolean hasSelection() {
        return this.wipeBits != 0;
    }

    /**
     * Only the chosen bit changes, and repeating a call has no further effect. For example, 0b101
     * with (1, true) becomes 0b111, and with (0, false) becomes 0b100.
     */
    public void setSelected(int index, boolean selected) {
        Long.toBinaryString(this.wipeBits);
        long mask = 1L << index;
        String.valueOf(mask);
        String.valueOf(isSelected(index));
        String.valueOf(selected);
        if (selected) {
            this.wipeBits |= mask;
        } else {
            this.wipeBits &= ~mask;
        }
        Long.toBinaryString(this.wipeBits);
    }

    public void performWipe() {
        // flags sent to the core: web cache, cookies, saved passwords, last one always set
        int[] coreFlags = {0, 0, 0, 1};
        // Input records are cleared right away on the calling thread.
        if (isSelected(DialogDismissTask.INPUT_AND_SEARCH_RECORD)) {
            HistoryStore.getInstance().clearInputRecords();
        }
        if (isSelected(DialogDismissTask.USERNAME_AND_PASSWORD)) {
            coreFlags[2] = 1;
        }
        if (isSelected(DialogDismissTask.COOKIES)) {
            coreFlags[1] = 1;
        }
        if (isSelected(DialogDismissTask.HISTORY_RECORD)) {
            // History is cleared by message, and camera history is cleared alongside it under the
            // same choice.
            MessageCenter.getInstance().sendEmptyMessage(MessageDef.MSG_DELETE_ALL_HISTORY_RECORD);
            StartupManager.getInstance().onClearCameraHistory();
        }
        // WEB_CACHE is handled twice: it sets the core flag here and also runs clearWebCache in
        // the background task.
        if (isSelected(DialogDismissTask.WEB_CACHE)) {
            coreFlags[0] = 1;
        }
        // The task reads wipeBits when it runs rather than keeping a copy taken at this point.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // An exception skips only the rest of that item's deletions; nothing is reported.
                try {
                    if (WipeCacheManager.this.isSelected(DialogDismissTask.VIDEO_HISTORY_RECORD)) {
                        VideoHistoryManager.getInstance().clearAll();
                    }
                } catch (Exception e) {
                }
                try {
                    if (WipeCacheManager.this.isSelected(DialogDismissTask.WEB_CACHE)) {
                        ColorResources.clearWebCache();
                    }
                } catch (Exception e) {
                }
                try {
                    if (WipeCacheManager.this.isSelected(DialogDismissTask.IMAGE_CACHE)) {
                        // Glide's clearDiskCache has to run off the main thread, and this
                        // background task meets that need.
                        Glide.get(AppContextHolder.getContext()).clearDiskCache();
                        File cacheDir = AppContextHolder.getContext().getCacheDir();
                        if (cacheDir != null) {
                            // Only the libCachedImageData deletion is skipped when getCacheDir
                            // returns null; the wallpaper cache is still deleted.
                            FileSizeFormatter.deleteRecursively(cacheDir.getAbsolutePath() + "/libCachedImageData");
                        }
                        FileSizeFormatter.deleteRecursively(PathConfig.getOnlineWallpaperCachePath());
                    }
                } catch (Exception e) {
                }
                try {
                    if (WipeCacheManager.this.isSelected(DialogDismissTask.CACHED_FILE)) {
                        // If one of these five deletions throws, the ones after it in this block
                        // are skipped.
                        FileSizeFormatter.deleteRecursively(FreePathConfig.getExternalCacheDirPath());
                        FileSizeFormatter.deleteRecursively(FreePathConfig.getExternalAppSubDirPath("log"));
                        FileSizeFormatter.deleteRecursively(FreePathConfig.getExternalAppSubDirPath("uapp_crop"));
                        FileSizeFormatter.deleteRecursively(FreePathConfig.getExternalAppSubDirPath("xmaudio"));
                        FileSizeFormatter.deleteRecursively(FreePathConfig.getExternalAppSubDirPath("soundtiepian"));
                    }
                } catch (Exception e) {
                }
            }
        });
        // The bits are logged as binary without leading zeros, so 5 is logged as "101" and the
        // length varies.
        String binaryString = Long.toBinaryString(this.wipeBits);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clear_item_key", binaryString);
        // The labels are joined in a fixed order, each followed by a comma, and the trailing comma
        // is kept. For example, input and cookies give "input label,cookies label,", and no
        // selection gives "".
        String str = isSelected(DialogDismissTask.INPUT_AND_SEARCH_RECORD) ? "" + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_inpue_and_search_record) + "," : "";
        if (isSelected(DialogDismissTask.USERNAME_AND_PASSWORD)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_username_and_password_record) + ",";
        }
        if (isSelected(DialogDismissTask.COOKIES)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cookies) + ",";
        }
        if (isSelected(DialogDismissTask.HISTORY_RECORD)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_history_record) + ",";
        }
        if (isSelected(DialogDismissTask.VIDEO_HISTORY_RECORD)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_video_history_record) + ",";
        }
        if (isSelected(DialogDismissTask.WEB_CACHE)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_web_cache) + ",";
        }
        if (isSelected(DialogDismissTask.IMAGE_CACHE)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_image_cache) + ",";
        }
        if (isSelected(DialogDismissTask.CACHED_FILE)) {
            str = str + ResourceUtil.getString(R.string.wipe_cache_setting_item_wipe_cached_file) + ",";
        }
        hashMap.put("select", str);
        StatAgent.logClick(WipeCacheStats.WIPE_CACHE, hashMap);
        String binaryString2 = Long.toBinaryString(this.wipeBits);
        if (!TextUtils.isEmpty(binaryString2)) {
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("wipe_cache_selected", binaryString2);
            StatAgent.logEvent("setting", "wipe_cache", hashMap2);
        }
        // The flags are posted after the stats. With only cookies selected, {0, 1, 0, 1} is sent.
        NotificationCenter.getInstance().postNotification(NotificationDef.N_WIPE_CORE_RECORD, coreFlags);
    }
}
