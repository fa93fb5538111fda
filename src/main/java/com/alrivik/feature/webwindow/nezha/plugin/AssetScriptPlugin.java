package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.ucweb.common.util.network.URLUtil;

import java.util.concurrent.ConcurrentHashMap;

import cms.CmsConfig;

/**
 * A web plugin whose work is a script bundled with the app (assets/js/...): the script goes into
 * every web page at its start (T0) while the plugin's CMS switch is on. Scripts are read once
 * per process and shared by all plugins of a kind.
 */
public abstract class AssetScriptPlugin extends AbstractWebPlugin {

    private static final ConcurrentHashMap<String, String> SCRIPTS = new ConcurrentHashMap<>();

    private final String scriptAsset;
    private final String switchKey;
    private final boolean switchDefault;

    protected AssetScriptPlugin(String scriptAsset, String switchKey, boolean switchDefault) {
        this.scriptAsset = scriptAsset;
        this.switchKey = switchKey;
        this.switchDefault = switchDefault;
    }

    /** Whether the plugin works now: its CMS switch, or always when it has none. */
    protected boolean isSwitchOn() {
        return switchKey == null || CmsConfig.getBoolean(switchKey, switchDefault);
    }

    /** The bundled script, or "" when the app has none. */
    protected String getScript() {
        String script = SCRIPTS.get(scriptAsset);
        if (script == null) {
            String read = readAssetsFile(scriptAsset);
            script = read == null ? "" : read;
            SCRIPTS.put(scriptAsset, script);
        }
        return script;
    }

    /** Whether the page of url gets the script; web pages only by default. */
    protected boolean acceptsUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // Reads the script ahead of the first page.
        getScript();
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    public String getT0InjectJs(String url) {
        if (!acceptsUrl(url) || !isSwitchOn()) {
            return null;
        }
        String script = getScript();
        return TextUtils.isEmpty(script) ? null : script;
    }
}
