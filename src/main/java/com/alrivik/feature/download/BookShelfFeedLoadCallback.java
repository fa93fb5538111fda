package com.alrivik.feature.download;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import messagebus.MessageBus;

/**
 * The toast shown when a download was added without opening the download page: it says so and
 * offers a button that opens the download page.
 */
public class BookShelfFeedLoadCallback {

    public static final BookShelfFeedLoadCallback playerManager = new BookShelfFeedLoadCallback();

    /** type names what was added, for example "video". */
    public void showDownloadToast(String url, String pageUrl, String title, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("page_url", pageUrl);
        params.put("title", title);
        params.put("type", type);
        ThreadManager.runOnUiThread(() -> ToastManager.getInstance().showClickableToast("已添加到下载", "查看", 1, v -> {
            MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD);
            StatAgent.onEvent("download_toast_click", params);
        }));
        StatAgent.onEvent("download_toast_show", params);
    }
}
