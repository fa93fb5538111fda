package com.alrivik.feature.compass;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.compass.adapter.ParsManager;
import com.uc.compass.base.Settings;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.manifest.UrlMatchManager;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.service.ModuleServices;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The app's entry to the Compass web container, which opens the pages of the installed offline
 * bundles (PARS) as apps. {@link #init()} starts the bundle service once. A URL is a Compass URL
 * when the container is on (CMS "cms_compass_enable", on unless set to something else than "1" or
 * "true") and an enabled bundle declares a match URL covering it (see {@link UrlMatchManager}).
 */
public final class CompassController {

    private static final String KEY_ENABLE = "cms_compass_enable";

    private static final CompassController INSTANCE = new CompassController();

    private volatile boolean initialized;

    private CompassController() {
    }

    public static CompassController getInstance() {
        return INSTANCE;
    }

    /** Starts the offline bundle service once; later calls do nothing. */
    public void init() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        ParsManager.getInstance().init(context, ParsManager.DEFAULT_FLAG, params, null, null);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Whether the container is on. */
    public boolean isEnable() {
        String value = Settings.getInstance().getString(KEY_ENABLE);
        return TextUtils.isEmpty(value) || Settings.getInstance().getBoolean(KEY_ENABLE);
    }

    /** Whether every http page may go through the container (the container is on). */
    public boolean isGlobalEnabled() {
        return isEnable();
    }

    /**
     * Whether the container's web views are kept by its web view manager. The tree names no remote
     * key for it, so it stays at its default (off).
     */
    public boolean isWebViewManagerEnabled() {
        return false;
    }

    /** Whether the URL opens as a Compass app. */
    public boolean isCompassUrl(String url) {
        if (TextUtils.isEmpty(url) || !isEnable()) {
            return false;
        }
        return UrlMatchManager.instance().getBundleNameByUrl(url) != null;
    }

    /** Same as {@link #isCompassUrl(String)}: the URL belongs to an enabled bundle. */
    public boolean isEnabledForUrl(String url) {
        return isCompassUrl(url);
    }

    /** Same as {@link #isCompassUrl(String)}. */
    public boolean supports(String url) {
        return isCompassUrl(url);
    }

    /** Same as {@link #isCompassUrl(String)}. */
    public boolean shouldUseCompass(String url) {
        return isCompassUrl(url);
    }

    /** Whether the URL can be rendered ahead in the container: it is a Compass URL. */
    public boolean canPreRender(String url) {
        return isCompassUrl(url);
    }

    /**
     * Renders the URL ahead in the container. mode is the prerender mode (bit 0 relay, bit 1
     * prefix match, bit 2 query ignored); the render starts after delaySeconds (now when 0 or less).
     */
    public void addPrerender(final Context context, final String url, final WebCompass.IContainer container,
                             final int mode, int delaySeconds, final Bundle extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Runnable task = () -> PrerenderManager.getInstance().addPrerenderInContainer(
                container, mode, 1f, null, context, url, null, 0, 0, extra);
        if (delaySeconds > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, task, delaySeconds * 1000L);
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, task);
        }
    }

    /**
     * Renders the URL ahead in the container at once, keeping at most maxCount prerenders of the
     * container (the oldest goes first; no limit when 0 or less).
     */
    public void preRender(final Context context, final String url, final WebCompass.IContainer container,
                          final int mode, final int maxCount, final Bundle extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> PrerenderManager.getInstance().addPrerenderInContainer(
                container, mode, 1f, null, context, url, null, maxCount, 0, extra));
    }

    /** The offline resource service, or null while none is registered. */
    public IResourceService getResourceService() {
        return ModuleServices.get(IResourceService.class);
    }

    /**
     * Whether a request with these headers may be answered from the offline bundles: not a
     * range request (a bundle file is served whole) and not one that asks to bypass caches.
     */
    public boolean matchesHeaders(Map<String, String> headers) {
        if (headers == null) {
            return true;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey();
            if (name == null) {
                continue;
            }
            if ("range".equalsIgnoreCase(name)) {
                return false;
            }
            if ("cache-control".equalsIgnoreCase(name) && header.getValue() != null
                    && header.getValue().toLowerCase().contains("no-cache")) {
                return false;
            }
        }
        return true;
    }
}
