/*
 * Hands out fluent builders for the two kinds of full-window container: each setter stores one
 * value and returns the same builder, and build() constructs the container from what was set.
 * AppBuilder carries one LoadUrlParams made from the context and URL, which a caller may replace
 * whole. PanelBuilder keeps its settings apart until build(), which merges them with the extra
 * params into the one string-keyed map CompassPanel receives.
 */
package com.uc.compass.export;

import android.content.Context;

import com.uc.compass.app.CompassApp;
import com.uc.compass.app.CompassPanel;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.page.ICompassPage;

import java.util.HashMap;
import java.util.Map;

/** Builds the containers a host shows: full-window apps and panels. */
public final class CompassBuilder {
    private CompassBuilder() {
    }

    public static AppBuilder obtainApp(Context context, String url) {
        return new AppBuilder(context, url);
    }

    public static PanelBuilder obtainPanel(Context context, String url) {
        return new PanelBuilder(context, url);
    }

    public static final class AppBuilder {
        private LoadUrlParams params;
        private WebCompass.AppHost host;
        private ICompassPage.IPageClient pageClient;

        AppBuilder(Context context, String url) {
            params = new LoadUrlParams(context, url, null, null);
        }

        /** Loads with these params; their context is kept when they have none. */
        public AppBuilder setLoadUrlParams(LoadUrlParams loadUrlParams) {
            // A null argument is ignored, so the params made from the builder's context and URL
            // stay. Otherwise the caller's object replaces them, URL included, and gets the old
            // context written into it when it has none.
            if (loadUrlParams != null) {
                if (loadUrlParams.context == null) {
                    loadUrlParams.context = params.context;
                }
                params = loadUrlParams;
            }
            return this;
        }

        public AppBuilder setAppHost(WebCompass.AppHost appHost) {
            host = appHost;
            return this;
        }

        public AppBuilder setPageClient(ICompassPage.IPageClient client) {
            pageClient = client;
            return this;
        }

        public WebCompass.App build() {
            return new CompassApp(params, host, pageClient);
        }
    }

    public static final class PanelBuilder {
        private final Context context;
        private final String url;
        /**
         * Raw map, so its keys may be of any type; build() turns them into strings.
         */
        private Map params;
        private Map<String, Object> extraParams;
        private WebCompass.AppHost host;

        PanelBuilder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /** The panel's settings (size, immersion and the like). */
        public PanelBuilder setParams(Map params) {
            this.params = params;
            return this;
        }

        /** Extra params of the panel's page; they also override the settings of the same name. */
        public PanelBuilder setExtraParams(Map<String, Object> extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public PanelBuilder setAppHost(WebCompass.AppHost appHost) {
            host = appHost;
            return this;
        }

        public WebCompass.Panel build() {
            // The settings go in first and putAll runs after, so a shared key takes the extra
            // value: settings {height: 0.6} with extras {height: 0.8} yield height 0.8.
            Map<String, Object> extras = new HashMap<>();
            if (params != null) {
                for (Object key : params.keySet()) {
                    // Null keys are dropped; any other key is stored under its toString().
                    if (key != null) {
                        extras.put(key.toString(), params.get(key));
                    }
                }
            }
            if (extraParams != null) {
                extras.putAll(extraParams);
            }
            // The page's LoadUrlParams get only the extra params, which may be null, and never the
            // panel settings.
            LoadUrlParams loadUrlParams = new LoadUrlParams(context, url, null, extraParams);
            return new CompassPanel(loadUrlParams, host, extras);
        }
    }
}
