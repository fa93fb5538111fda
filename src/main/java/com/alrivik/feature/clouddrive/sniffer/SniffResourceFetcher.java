package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Finds the playable video behind a page (a deep sniff) from what the sniffer has recorded for
 * that page, and records videos found without a window.
 */
public class SniffResourceFetcher {
    private static final SniffResourceFetcher INSTANCE = new SniffResourceFetcher();

    public static SniffResourceFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Answers, on the main thread, the first video with a play URL recorded for the page, or null
     * when the page has none.
     */
    public void fetch(String pageUrl, ValueCallback<SnifferItem> callback) {
        ThreadManager.execute(() -> {
            SnifferItem found = null;
            SnifferItemList list = WebSnifferManager.getInstance().getResult(pageUrl);
            if (list != null) {
                SnifferItemGroup group = list.getGroup(SnifferItem.Type.VIDEO);
                if (group != null) {
                    for (SnifferItem item : group.items) {
                        if (!TextUtils.isEmpty(item.playUrl)) {
                            found = item;
                            break;
                        }
                    }
                }
            }
            final SnifferItem result = found;
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
            }
        });
    }

    /** Records a video played outside a web window, under its referer page. */
    public void fetch(String videoUrl, String title, String referer) {
        WebSnifferManager.getInstance().record(referer, videoUrl, title, referer);
    }
}
