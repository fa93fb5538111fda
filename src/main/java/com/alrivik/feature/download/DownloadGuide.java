package com.alrivik.feature.download;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import fv2.KeyValueStore;
import messagebus.MessageBus;

/**
 * The guide shown the first time a download starts: a toast that says the download has begun,
 * with a button that opens the download page. It is shown once; later downloads skip it.
 */
public final class DownloadGuide {

    public static final DownloadGuide INSTANCE = new DownloadGuide();

    /** Local flag: the guide has been shown. */
    private static final String KEY_SHOWN = "download_guide_shown";

    private DownloadGuide() {
    }

    public boolean hasShown() {
        return KeyValueStore.getBoolean(KEY_SHOWN, false);
    }

    /** Shows the guide for the download of fileName from url (found on the page referer). */
    public void show(String url, String referer, String fileName, String statType) {
        KeyValueStore.putBoolean(KEY_SHOWN, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("refer_url", referer);
        params.put("file_name", fileName);
        params.put("file_type", statType);
        ToastManager.getInstance().showClickableToast("已开始下载", "查看", 1, v -> {
            MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD);
            StatAgent.onEvent("download_guide_click", params);
        });
        StatAgent.onEvent("download_guide_show", params);
    }
}
