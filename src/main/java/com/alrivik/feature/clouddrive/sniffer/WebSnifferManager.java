package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatBarPage;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The results of resource sniffing per page: the videos found while a page was shown, grouped
 * as the sniff list of that page. The oldest pages drop out first.
 */
public class WebSnifferManager {
    private static final int MAX_PAGES = 20;
    private static final WebSnifferManager INSTANCE = new WebSnifferManager();

    private final LinkedHashMap<String, SnifferItemList> results = new LinkedHashMap<>();
    /** The sniff float ball of each page layer, made when its page first finds a video. */
    private final Map<WebPageLayer, WeakReference<SniffFloatPagePresenter>> floatBalls = new WeakHashMap<>();

    public static WebSnifferManager getInstance() {
        return INSTANCE;
    }

    /** The sniff list of every page, keyed by page URL; a snapshot. */
    public Map<String, SnifferItemList> getSniffResults() {
        synchronized (results) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(results));
        }
    }

    /** The sniff list of a page, or null. */
    public SnifferItemList getResult(String pageUrl) {
        synchronized (results) {
            return pageUrl == null ? null : results.get(pageUrl);
        }
    }

    /**
     * Records a video found on the window's page (the referer stands for the page when the window
     * has no URL). The same video is recorded once per page.
     */
    public SnifferItem sniff(WebWindow window, String videoUrl, String title, String referer) {
        String pageUrl = window != null ? window.getUrl() : null;
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = referer;
        }
        SnifferItem item = record(pageUrl, videoUrl, title, referer);
        if (item != null && window != null) {
            SnifferItemList list = getResult(item.pageUrl);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> updateFloatBall(window, list));
        }
        return item;
    }

    /** Shows the page's sniff list on the float ball of the window's page layer. */
    private void updateFloatBall(WebWindow window, SnifferItemList list) {
        WebPageLayer layer = window.getWebPageLayer();
        if (layer == null) {
            return;
        }
        WeakReference<SniffFloatPagePresenter> ref = floatBalls.get(layer);
        SniffFloatPagePresenter presenter = ref == null ? null : ref.get();
        if (presenter == null) {
            SniffFloatBarPage page = new SniffFloatBarPage(layer.getContext());
            layer.addFloatView(page);
            presenter = new SniffFloatPagePresenter(page, layer);
            floatBalls.put(layer, new WeakReference<>(presenter));
        }
        presenter.onSniffDataChanged(list);
    }

    /** Adds a video item to the list of the page; returns the item (the existing one if known). */
    SnifferItem record(String pageUrl, String videoUrl, String title, String referer) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String key = TextUtils.isEmpty(pageUrl) ? videoUrl : pageUrl;
        synchronized (results) {
            SnifferItemList list = results.get(key);
            if (list == null) {
                list = new SnifferItemList(key, false);
                results.put(key, list);
                while (results.size() > MAX_PAGES) {
                    results.remove(results.keySet().iterator().next());
                }
            }
            SnifferItemGroup group = list.getGroup(SnifferItem.Type.VIDEO);
            if (group != null) {
                for (SnifferItem existing : group.items) {
                    if (TextUtils.equals(existing.url, videoUrl)) {
                        if (TextUtils.isEmpty(existing.title) && !TextUtils.isEmpty(title)) {
                            existing.title = title;
                        }
                        return existing;
                    }
                }
            }
            SnifferItem item = new SnifferItem();
            item.type = SnifferItem.Type.VIDEO;
            item.url = videoUrl;
            item.playUrl = videoUrl;
            item.pageUrl = key;
            item.title = title;
            item.extraInfo = referer;
            item.index = list.getCount();
            list.add(SnifferItem.Type.VIDEO, item);
            return item;
        }
    }

    public void clear(String pageUrl) {
        synchronized (results) {
            results.remove(pageUrl);
        }
    }
}
