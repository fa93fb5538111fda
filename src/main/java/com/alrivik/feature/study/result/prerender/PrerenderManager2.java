package com.alrivik.feature.study.result.prerender;

import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

/**
 * The camera result's pre-render as the result views use it: whether the pre-rendered (swiper)
 * result may be used, the view showing it, and callbacks that run once the work in hand on the
 * main thread is done. The pre-rendered web view itself is kept by CameraWebPreRenderManager.
 */
public class PrerenderManager2 {

    private static final PrerenderManager2 sInstance = new PrerenderManager2();

    private WeakReference<View> attachedView;

    public static PrerenderManager2 getInstance() {
        return sInstance;
    }

    /**
     * Pre-rendering needs nothing but the web view CameraWebPreRenderManager hands out (a held
     * pre-render or a new one), so it is always available.
     */
    public boolean isEnabled() {
        return true;
    }

    /** The url of the result page being pre-rendered; null when none is. */
    public String getUrl() {
        return CameraWebPreRenderManager.getInstance().getUrl();
    }

    /**
     * The swiper config of a result of tabCount questions: one page per question (at least one),
     * each showing the pre-rendered result page with its question index.
     */
    public static JSONObject createClient(int tabCount) {
        String url = getInstance().getUrl();
        JSONArray items = new JSONArray();
        for (int i = 0; i < Math.max(1, tabCount); i++) {
            JSONObject item = new JSONObject();
            item.put("url", url);
            item.put("index", i);
            items.add(item);
        }
        JSONObject config = new JSONObject();
        config.put("items", items);
        return config;
    }

    /** The multi-question (swiper) result is shown in the pre-rendered web view too. */
    public boolean isSwiperEnabled() {
        return isEnabled();
    }

    /** The callback runs on the main thread, after what is queued there, with this manager. */
    public void addPendingCallback(final ValueCallback<PrerenderManager2> callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(PrerenderManager2.this);
            }
        });
    }

    /** The view now shows the pre-rendered result. */
    public synchronized void attachView(View view) {
        attachedView = new WeakReference<>(view);
    }

    /** The view hands the pre-rendered result back when it closes: it no longer shows it. */
    public synchronized void bindView(View view) {
        if (attachedView != null && attachedView.get() == view) {
            attachedView = null;
        }
    }

    /** Drops the views and the pre-render held, so the next result starts a new one. */
    public synchronized void release() {
        attachedView = null;
        CameraWebPreRenderManager.getInstance().release();
    }
}
