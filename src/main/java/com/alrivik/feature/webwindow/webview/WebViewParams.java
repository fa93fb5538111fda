/*
 * The fields are package-private, so code in this package reads them directly, while callers fill
 * them through the setters and hand the object to the WebViewWrapper constructor, as
 * WebViewFactory does. Several setters are overloads or other names that write the same field, so
 * the last call wins.
 */
package com.alrivik.feature.webwindow.webview;

import android.content.Context;

import com.uc.nezha.plugin.PluginCollection;
import com.uc.nezha.plugin.PluginConfig;
import com.uc.nezha.plugin.PluginList;

/**
 * How a {@link WebViewWrapper} is created: its context, ids, the plugins of its container, the
 * listeners told when the engine view and the wrapper exist, and a few creation switches.
 */
public class WebViewParams {

    Context context;
    int ownerId;
    int id;
    /**
     * Stays -1 until a setter runs; jsCallbackIdSet tells an explicitly set -1 apart from this
     * default.
     */
    int jsCallbackId = -1;
    boolean jsCallbackIdSet;
    /** The plugins of the web view's container, from whichever setter was used last. */
    PluginCollection plugins;
    WebViewWrapper.InitListener initListener;
    WebViewWrapper.WebViewLifecycleListener lifecycleListener;
    boolean enabled = true;
    boolean sync;
    boolean preload;
    boolean useComponent;
    boolean initSettings;
    boolean useBackupRender;
    boolean forceUserSelect = true;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJsCallbackId(int jsCallbackId) {
        this.jsCallbackId = jsCallbackId;
        this.jsCallbackIdSet = true;
    }

    /**
     * A null Integer leaves both the id and jsCallbackIdSet unchanged.
     */
    public void setJsCallbackId(Integer jsCallbackId) {
        if (jsCallbackId != null) {
            setJsCallbackId(jsCallbackId.intValue());
        }
    }

    /**
     * PluginConfig, PluginList and any PluginCollection all land in plugins, so setPluginConfig,
     * setPlugins, setConfig and setPluginList replace each other.
     */
    public void setPluginConfig(PluginConfig pluginConfig) {
        this.plugins = pluginConfig;
    }

    public void setPlugins(PluginCollection plugins) {
        this.plugins = plugins;
    }

    public PluginCollection getPlugins() {
        return plugins;
    }

    public void setConfig(PluginCollection plugins) {
        this.plugins = plugins;
    }

    public void setPluginList(PluginList pluginList) {
        this.plugins = pluginList;
    }

    public void setInitListener(WebViewWrapper.InitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * setWebViewListener and setOnWebViewCreatedListener both write lifecycleListener, so only the
     * last listener set is kept.
     */
    public void setWebViewListener(WebViewWrapper.WebViewLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setOnWebViewCreatedListener(WebViewWrapper.WebViewLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * A null Boolean counts as false here and in setPreload.
     */
    public void setSync(Boolean sync) {
        this.sync = sync != null && sync;
    }

    public void setPreload(Boolean preload) {
        this.preload = preload != null && preload;
    }

    public void setUseComponent(boolean useComponent) {
        this.useComponent = useComponent;
    }

    public void setInitSettings(boolean initSettings) {
        this.initSettings = initSettings;
    }

    public void setUseBackupRender(boolean useBackupRender) {
        this.useBackupRender = useBackupRender;
    }

    /**
     * Unlike setSync, a null Boolean counts as true, which keeps the field's default.
     */
    public void setForceUserSelect(Boolean forceUserSelect) {
        this.forceUserSelect = forceUserSelect == null || forceUserSelect;
    }
}
