package com.alrivik.feature.clouddrive.sniffer;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.saveto.SaveToListener;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;

/**
 * Shared entry points of the resource sniffer: its switches (CMS), the sniff plugin state, the
 * entry a sniff was opened from, and the actions on a sniffed item (open, save to the cloud
 * drive), each behind a login check where the cloud drive needs one.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CloudSniffHelper {
    private static final String KEY_PLUGIN_LOADED = "sniff_plugin_loaded";

    private static volatile String sSniffEntry = "";

    private CloudSniffHelper() {
    }

    public static void setSniffEntry(String entry) {
        sSniffEntry = entry == null ? "" : entry;
    }

    public static String getSniffEntry() {
        return sSniffEntry;
    }

    /** True until the sniff plugin has been turned on once. */
    public static boolean needPluginLoading() {
        return !KeyValueStore.getBoolean(KEY_PLUGIN_LOADED, false);
    }

    /** Turns the sniff plugin on (it stays on) and records the entry it was opened from. */
    public static void openSniffPlugin(String entry) {
        setSniffEntry(entry);
        KeyValueStore.putBoolean(KEY_PLUGIN_LOADED, true);
    }

    /** How long (ms) the "turning on detection" toast shows while the plugin loads. */
    public static long getPluginLoadingDuration() {
        return 3000L;
    }

    /** How long (ms) a sniff banner shows its loading state. */
    public static long getBannerLoadingDelay() {
        return 1500L;
    }

    /** A single sniffed item is saved at once, without the list, when this is on. */
    public static boolean isDirectSaveEnabled() {
        return false;
    }

    /** The float ball opens the toolbox instead of the plain list when this is on. */
    public static boolean isToolboxMode() {
        return false;
    }

    /** The fast (member) save channel is offered when this is on. */
    public static boolean isTopSpeedEnabled() {
        return false;
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }

    /** Runs the task when the user is logged in; otherwise after a successful login. */
    public static void checkLoginAndRun(Runnable task) {
        if (task == null) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            task.run();
        } else {
            SaveToManager.loginThenRun(AccountDefine.LoginSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE,
                    AccountDefine.BindSource.CLOUDDRIVE_DOWNLOAD_SAVEFILE, task);
        }
    }

    /**
     * Opens the page of a sniffed item in a new window (a cloud share link opens like any page);
     * the callback learns whether anything was opened.
     */
    public static void openItem(SnifferItemList list, SnifferItem item, ValueCallback<Boolean> callback) {
        String url = item == null ? null : (TextUtils.isEmpty(item.url) ? item.pageUrl : item.url);
        boolean opened = !TextUtils.isEmpty(url);
        if (opened) {
            CloudDriveHelper.openUrlPage(url, false, false);
        }
        if (callback != null) {
            callback.onReceiveValue(opened);
        }
    }

    /**
     * Saves a sniffed item to the cloud drive (logging in first when needed); topSpeed asks for
     * the fast channel.
     */
    public static void cloudSave(SnifferItem item, String source, boolean topSpeed) {
        if (item == null) {
            return;
        }
        String url = item.getResolvedUrl();
        if (TextUtils.isEmpty(url)) {
            url = item.url;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = SaveToManager.buildSaveToBundle("save_to", url, item.cookie, item.pageUrl,
                item.pageUrl, source, item.fileName, item.title, topSpeed, 1);
        bundle.putString(SaveToManager.KEY_ENTRY, "video_sniff");
        item.saveToData = bundle;
        SaveToManager.saveTo(bundle, true, null);
    }

    /**
     * Saves a resource to the cloud drive with the details the user confirmed (title, type, the
     * page it came from, the save scene and style); the listener gets the result.
     */
    public static void cloudSaveManual(String url, String title, String type, String referer, String pageUrl,
                                       String mode, String entry, int scene, String style,
                                       SaveToListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onSaveResult(false, null, -1, "empty url");
            }
            return;
        }
        Bundle bundle = SaveToManager.buildSaveToBundle("save_to_manual", url, null, pageUrl, referer,
                entry, null, title, false, scene);
        bundle.putString(SaveToManager.KEY_ENTRY, entry);
        bundle.putString("resource_type", type);
        bundle.putString("mode", mode);
        bundle.putString("save_style", style);
        SaveToManager.saveToCloud(bundle, true, listener);
    }
}
