package com.uc.compass.export;

import android.view.View;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Settings;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The container's entry: its global values (the API script for pages, the CDN origin, the times
 * of engine events, why a URL was served from the web cache) and the types a host deals with.
 */
public class WebCompass {
    /** Config key of the compass JS API script that pages get. */
    static final String KEY_JS_SDK = "cms_compass_js_sdk";
    /**
     * The CDN origin: the one the tree's own manifest addresses (ParsHardCodeConfig) are served
     * from under the same "/s/uae/g/5m" path. The tree names no remote key for it.
     */
    static final String DEFAULT_CDN_ORIGIN = "https://images.example";

    private static final WebCompass sInstance = new WebCompass();

    private final Map<Integer, Long> mEventTimes = new ConcurrentHashMap<>();
    private final Map<String, String> mHitWcReasons = new ConcurrentHashMap<>();

    public static WebCompass getInstance() {
        return sInstance;
    }

    /**
     * The compass API script for a page. A restricted page (one outside the app's own business
     * pages) gets none.
     */
    public String getCompassApiJS(boolean restricted) {
        if (restricted) {
            return "";
        }
        String js = Settings.getInstance().getString(KEY_JS_SDK);
        return js != null ? js : "";
    }

    /** The origin the container's own scripts and assets are loaded from. */
    public String getCDNOrigin() {
        return DEFAULT_CDN_ORIGIN;
    }

    /** Records when engine event id happened (1: engine ready). */
    public void recordEventTime(int id, long timeMillis) {
        mEventTimes.put(id, timeMillis);
    }

    /** The times of the engine events so far, by event id. */
    public Map<Integer, Long> getEventTimes() {
        return Collections.unmodifiableMap(new HashMap<>(mEventTimes));
    }

    /** Records why url was served from the web cache. */
    public void recordHitWcReason(String url, String reason) {
        if (url != null && reason != null) {
            mHitWcReasons.put(url, reason);
        }
    }

    /** Why url was served from the web cache, or null when it was not. */
    public String getHitWcReason(String url) {
        return url != null ? mHitWcReasons.get(url) : null;
    }

    /** The life of a container, driven by the window that shows it. */
    public interface ILifecycle {
        void onCreate();

        void onResume();

        void onPause();

        void onDestroy();
    }

    /** A container of compass pages. */
    public interface IContainer extends ILifecycle {
        String getUrl();

        Manifest getManifest();

        ICompassPage currentPage();

        ILifecycle getLifecycle();
    }

    /** A full-window compass app. */
    public interface App extends IContainer {
        View getView();

        boolean onBackPressed();

        void handleCommand(int msg, UIMsg.Params params, UIMsg.Params extra);
    }

    /** A half-screen panel over a window. */
    public interface Panel extends App {
        void show();

        void dismiss();

        void scrollTo(float offset, long duration);

        /** Closes the panel as its host closes an app. */
        void finishApp();
    }

    /** A compass page embedded as a view in native UI. */
    public interface Widget extends IContainer {
        View getView();

        ICompassWebView getWebView();

        void loadUrl(String url);

        void loadUrl(LoadUrlParams params);

        /** Runs invoker with the web view, now or as soon as there is one. */
        void webInvoke(WebInvoker invoker);

        void setWebViewAvailableListener(WebViewAvailableListener listener);

        void handleCommand(int msg, UIMsg.Params params, UIMsg.Params extra);
    }

    public interface WebInvoker {
        void invoke(ICompassWebView webView);
    }

    public interface WebViewAvailableListener {
        void onWebViewAvailable(Manifest manifest, ICompassWebView webView);
    }

    /** What a host does for its container. */
    public interface AppHost {
        /** The container asks to be closed. */
        void finishApp();

        /** An event from the container; code 0 asks to close it. */
        void handleEvent(int code, UIMsg.Params params, UIMsg.Params extra);

        void onCompassPageAvailable(App app, Manifest manifest, ICompassPage page);

        void setupImmersive(App app, boolean immersive);

        void setupTransparent(App app, boolean transparent);
    }

    /** An AppHost that closes the container on event 0 and ignores the rest. */
    public static class AppHostAdapter implements AppHost {
        @Override
        public void finishApp() {
        }

        @Override
        public void handleEvent(int code, UIMsg.Params params, UIMsg.Params extra) {
            if (code == 0) {
                finishApp();
            }
        }

        @Override
        public void onCompassPageAvailable(App app, Manifest manifest, ICompassPage page) {
        }

        @Override
        public void setupImmersive(App app, boolean immersive) {
        }

        @Override
        public void setupTransparent(App app, boolean transparent) {
        }
    }
}
