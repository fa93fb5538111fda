package com.alrivik.feature.recent.website;

import android.graphics.Bitmap;

import com.alrivik.services.webicon.WebIconService;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The icon request of one row's icon view: kept as the view's tag, it remembers the url the view
 * asked for and, when an icon arrives, sets it on the main thread if the view still shows that url.
 */
public class RecentWebsiteIconOwner implements WebIconService.IconCallback {

    final RecentWebsiteAdapter adapter;
    private final String iconUrl;

    public RecentWebsiteIconOwner(RecentWebsiteAdapter adapter, String iconUrl) {
        this.adapter = adapter;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onIconReady(Object target, String url, Bitmap icon) {
        ThreadManager.post(ThreadManager.THREAD_UI, new ImageSetTask(this, target, iconUrl, url, icon));
    }
}
