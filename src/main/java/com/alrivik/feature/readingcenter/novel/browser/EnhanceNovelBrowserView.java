/*
 * Wraps the novel web view to time page loading. When a name is given, it starts a performance
 * trace around view initialization. It then records steps as the page reports render events
 * through custom JS events. The view registers itself as its own action callback, and only render
 * events carry logic; the other callbacks do nothing.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.readingcenter.NovelWebPagePerformanceStat;

import java.util.HashMap;

import org.json.JSONObject;

public class EnhanceNovelBrowserView extends NovelBrowserView implements NovelBrowserView.ActionCallback {

    /**
     * Set only by the three-argument constructor, from its name argument. Left empty, it stops
     * initView from creating a trace, so no steps are recorded.
     */
    private String url = "";
    private NovelWebPagePerformanceStat performanceStat;

    public EnhanceNovelBrowserView(@NonNull Context context, String url) {
        super(context, url);
    }

    public EnhanceNovelBrowserView(@NonNull Context context, String url, String name) {
        super(context, url);
        this.url = name;
    }

    @Override
    public void onActionBarShow(NovelBrowserView webView, JSONObject jsonObject) {

    }

    @Override
    public void onPageLoaded(NovelBrowserView webView) {

    }

    @Override
    public void onPopWindow() {

    }

    @Override
    public void initView(boolean preInit, boolean isDelay) {
        // The trace starts before super.initView so that step_init_webview, recorded afterwards,
        // covers the web view setup.
        String url = this.url;
        if (!TextUtils.isEmpty(url)) {
            performanceStat = new NovelWebPagePerformanceStat(url);
            performanceStat.startTrace();
        }
        super.initView(preInit, isDelay);
        // The callback is set after the base init, so custom events from the page reach
        // onCustomEvent below.
        setActionCallback(this);
        if (performanceStat != null) {
            performanceStat.recordStep("step_init_webview");
        }
    }

    @Override
    public void onCustomEvent(NovelBrowserView webView, String s, JSONObject jsonObject) {
        // Drops events whose view has a different JS callback id than this one, so the trace only
        // counts events from its own page.
        if (webView == null || webView.getJsCallbackId() != getJsCallbackId() || s == null || jsonObject == null) {
            return;
        }
        if (s.equals("novel.h5pageRender")) {
            String event = jsonObject.optString("render_event");
            // htmlStart marks step_web_t0 and returns without setting a load result.
            if (TextUtils.equals(event, "htmlStart")) {
                if (performanceStat != null) {
                    performanceStat.recordStep("step_web_t0");
                }
                return;
            }
            // firstScreen attaches the cache and render_type values as extras, then marks the load
            // as a success before recording step_web_t2. Any other render_event value is ignored.
            if (TextUtils.equals(event, "firstScreen")) {
                if (performanceStat != null) {
                    String cache = jsonObject.optString("cache");
                    String renderType = jsonObject.optString("render_type");
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("cache", cache);
                    extras.put("render_type", renderType);
                    performanceStat.addExtras(extras);
                    performanceStat.setLoadResult(NovelWebPagePerformanceStat.LoadResult.SUCCESS);
                    performanceStat.recordStep("step_web_t2");
                }
            }
        }
    }

    @Override
    public void onSetTitle(NovelBrowserView webView, String s) {

    }
}
