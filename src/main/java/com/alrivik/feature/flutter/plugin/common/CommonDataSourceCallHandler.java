/*
 * Answers Flutter method calls on the data source channel. register creates the channel and makes
 * the single shared instance its handler, and notifyDownloadTaskStatusChange uses that channel to
 * push an event with no arguments to Flutter. onMethodCall builds a new map for each call. It
 * replies with that map either at once on the calling thread or later, through a task, listener or
 * callback that is given the same map and result.
 */
package com.alrivik.feature.flutter.plugin.common;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.download.DownloadTaskManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import app.bookshelf.facade.BookShelfFacadeManager;

import cms.CmsConfig;

import datasource.BookmarkListTask;
import datasource.BookmarkUpgradeTask;
import datasource.ConstellationTask;
import datasource.DownloadTask;
import datasource.HistoryCallbackAdapter;
import datasource.HistoryResultCallback;
import datasource.VideoHistoryTask;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import fv2.KeyValueStore;

import novel.member.VipStatusManager;

import privacy.PrivacyModeManager;

/**
 * Serves the "com.bririlin.flutter/method/dataSource" channel. Values are mostly returned as strings
 * such as "1"/"0" or "true"/"false".
 */
public class CommonDataSourceCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * Stays null until register is called, and each later register call replaces it.
     */
    private MethodChannel channel;

    /**
     * The instance is created when InstanceHolder is first loaded, on the first getInstance call.
     * Java class initialisation makes that creation happen only once.
     */
    public static CommonDataSourceCallHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Without an earlier register call this does nothing.
     */
    public static void notifyDownloadTaskStatusChange(CommonDataSourceCallHandler commonDataSourceCallHandler) {
        MethodChannel methodChannel = commonDataSourceCallHandler.channel;
        if (methodChannel != null) {
            methodChannel.invokeMethod("onDownloadTaskStatusChange", null);
        }
    }

    public void register(BinaryMessenger binaryMessenger) {
        this.channel = new MethodChannel(binaryMessenger, "com.bririlin.flutter/method/dataSource");
        this.channel.setMethodCallHandler(this);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        // Each call gets its own map, which the asynchronous branches fill and send later.
        HashMap values = new HashMap<>();
        switch (method) {
            case "isNovelVip":
                NovelProvider.getInstance();
                NovelAccountBussiness.getInstance().requestVipData(new NovelAccountBussiness.VipRequestCallback() {
                    @Override
                    public void onSuccess(NovelUserAccountVipResponse.VipData data) {
                        // The VipData argument is not read; the flag comes from
                        // VipStatusManager.checkVipStatus as "1" or "0".
                        String vip = VipStatusManager.getInstance().checkVipStatus() ? "1" : "0";
                        values.put("vip", vip);
                        result.success(values);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On error the reply is the empty map, with no "vip" key.
                        result.success(values);
                    }

                    @Override
                    public void onVipChanged(NovelUserAccountVipResponse.VipData data) {
                    }
                });
                return;
            case "getSignature":
                // Returns the stored signature setting, or the default account signature string
                // when none is stored.
                values.put("signature", SettingFlags.getString("D1759FBE077C76595764FE30F3398AB0", ResourceUtil.getString(R.string.account_signature_default)));
                result.success(values);
                return;
            case "getDataList":
                // A missing type argument makes the String switch throw NullPointerException.
                // Unknown types, like unknown method names, return without replying on result.
                String type = (String) methodCall.argument("type");
                switch (type) {
                    case "my_video_history":
                        // Video history, downloads and constellation are each filled by a task on
                        // a ThreadManager worker. Each task gets this handler, the map and the
                        // result.
                        ThreadManager.execute(new VideoHistoryTask(this, values, result));
                        return;
                    case "my_download":
                        ThreadManager.execute(new DownloadTask(this, values, result));
                        return;
                    case "cloud_alvania_download":
                        // Cloud download figures wait until the download service is bound.
                        CloudDownloadServiceManager.getInstance().runWhenBound(new CommonDataSourceCallHandler$1(this, values, result));
                        return;
                    case "my_booklist":
                        // Lazily create the shared bookshelf facade.
                        BookShelfFacadeManager instance = BookShelfFacadeManager.peekInstance();
                        // Double-checked creation: peekInstance is read again inside the lock, so
                        // two threads cannot both create and set a facade manager.
                        if (instance == null) {
                            synchronized (BookShelfFacadeManager.getLock()) {
                                instance = BookShelfFacadeManager.peekInstance();
                                if (instance == null) {
                                    instance = new BookShelfFacadeManager(null);
                                    BookShelfFacadeManager.setInstance(instance);
                                }
                            }
                        }
                        // Replies at once with the total book count as a decimal string; for
                        // example, 3 books gives "3".
                        values.put("length", String.valueOf(instance.getFacade2().getAllBooks().size()));
                        result.success(values);
                        return;
                    case "stealth":
                        values.put("privateMode", String.valueOf(PrivacyModeManager.getInstance().isPrivateMode()));
                        result.success(values);
                        return;
                    case "download_list":
                        // The downloading flag is "1" only when the CMS switch (on by default)
                        // allows it and a task is downloading; otherwise it is "0". The
                        // new-finished flag ignores the switch.
                        values.put("exist_downloading_task", (CmsConfig.getBoolean("cms_show_user_center_downloading_tip", true) && DownloadTaskManager.INSTANCE.hasDownloadingTask()) ? "1" : "0");
                        values.put("exist_new_finish_task", DownloadTaskManager.INSTANCE.hasNewFinishedTask() ? "1" : "0");
                        result.success(values);
                        return;
                    case "my_bookmark":
                        // When the stored upgrade flag is set (false by default), all bookmarks
                        // are counted through BookmarkUpgradeTask; otherwise only local bookmarks
                        // are counted, through BookmarkListTask. Either one replies with the map
                        // and result.
                        if (KeyValueStore.getBoolean(AppContextHolder.getContext(), "bookmark_merge", "can_show_upgrade_logic", false)) {
                            BookmarkRepository.getInstance().countAllAsync(new BookmarkUpgradeTask(values, result));
                            return;
                        } else {
                            BookmarkRepository.getInstance().countLocalAsync(new BookmarkListTask(values, result));
                            return;
                        }
                    case "my_history":
                        // History is queried asynchronously. HistoryResultCallback, wrapped in the
                        // adapter, holds the map and result for the reply.
                        HistoryDataManager.getInstance().queryHistory(new HistoryCallbackAdapter(new HistoryResultCallback(values, result)));
                        return;
                    case "my_constellation":
                        ThreadManager.execute(new ConstellationTask(this, values, result));
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    private static class InstanceHolder {
        static CommonDataSourceCallHandler instance = new CommonDataSourceCallHandler();
    }
}
