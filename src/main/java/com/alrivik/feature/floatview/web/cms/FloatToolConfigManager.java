/*
 * Holds the floating tool's CMS configuration: the URL whitelist, the tool title and a computed
 * icon file path. The first call to isUrlWhiteListed or getToolTitle loads the config from
 * CMSService and registers this object as a listener. After that, onMultiDataChanged replaces the
 * config whenever CMS pushes new data. Only the first entry of the config list is used.
 */
package com.alrivik.feature.floatview.web.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;
import util.StringUtils2;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatToolConfigManager implements MultiDataConfigListener<FloatToolData> {

    private FloatToolData toolConfig;
    private String iconPath;
    /**
     * Guards loadConfig so the fetch and the listener registration happen at most once, even when
     * the first fetch finds no data.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    private FloatToolConfigManager() {}

    public static FloatToolConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static FloatToolConfigManager instance = new FloatToolConfigManager();
    }

    /**
     * A failed or empty first fetch is not retried; the config then arrives only through
     * onMultiDataChanged.
     */
    private synchronized void loadConfig() {
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<FloatToolData> cmsToolConfig = CMSService.getInstance().getMultiDataConfig(
            "cms_web_sniff_float_tool_config", FloatToolData.class);
        if (cmsToolConfig != null && cmsToolConfig.getBizDataList() != null
            && !cmsToolConfig.getBizDataList().isEmpty()) {
            toolConfig = cmsToolConfig.getBizDataList().get(0);
            computeIconPath(cmsToolConfig);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_web_sniff_float_tool_config",
            false, this);
    }

    /**
     * The icon path is the image pack save directory joined with the tool item's icon name, e.g.
     * directory "/packs" and icon "a.png" give "/packs/a.png" with a '/' separator. It is left
     * unchanged when the tool item is missing.
     */
    private void computeIconPath(CMSMultiData<FloatToolData> cmsToolConfig) {
        if (toolConfig != null && toolConfig.toolItem != null && cmsToolConfig != null) {
            iconPath = cmsToolConfig.getImagePackSavePath() + File.separator
                + toolConfig.toolItem.icon;
        }
    }

    /**
     * 当前url是否在配置的白名单内
     */
    public boolean isUrlWhiteListed(String url) {
        loadConfig();
        if (toolConfig == null
            || CollectionUtils.isEmpty(toolConfig.whiteList)
            || StringUtils2.isEmpty(url)) {
            return false;
        }
        // Entries are tried in order and the first match wins. A prefix match on url is checked
        // first; if it fails, the regular expression is tried with find(), so it may match
        // anywhere in the URL, e.g. pattern "pdf" matches a URL ending in "a.pdf".
        for (FloatToolData.WhiteList w : toolConfig.whiteList) {
            if (w == null) {
                continue;
            }
            if (StringUtils2.isNotEmpty(w.url) && url.startsWith(w.url)) {
                return true;
            } else if (StringUtils2.isNotEmpty(w.regular)) {
                // The pattern is compiled again on each call.
                Pattern p = Pattern.compile(w.regular);
                Matcher m = p.matcher(url);
                if (m.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does not trigger loadConfig, so it stays null until a load or a change notification has
     * computed it.
     */
    public String getIconPath() {
        return iconPath;
    }

    public String getToolTitle() {
        loadConfig();
        if (toolConfig != null && toolConfig.toolItem != null) {
            return toolConfig.toolItem.title;
        }
        return "";
    }

    /**
     * An empty or null push keeps the previous config and icon path.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<FloatToolData> config,
        boolean isBundleData) {
        if (config != null && config.getBizDataList() != null
            && !config.getBizDataList().isEmpty()) {
            toolConfig = config.getBizDataList().get(0);
            computeIconPath(config);
        }
    }
}
