/*
 * Shows, refreshes or removes the floating tool panel on a web page layer. updateFloatPanel first
 * checks that the current window is a web window on a network URL. It then asks
 * FloatToolConfigManager whether that URL is whitelisted. If the page is whitelisted and a panel
 * is already up, it only refreshes that panel; otherwise it removes any existing panel and, when
 * whitelisted, adds a new four-item panel. The layer's float-panel-showing flag is the shared
 * state that each path reads or sets, while isFloatToolEnabled reads its own switch from CMS
 * config and caches it.
 */
package com.alrivik.feature.floatview.web;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.floatview.web.bean.PanelMenuItem;
import com.alrivik.feature.floatview.web.cms.FloatToolConfigManager;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import cms.CmsConfig;
import weakref.CollectionUtils;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页内嵌浮动工具面板管理器
 */
public class WebFloatPanelManager {

    /**
     * Parsed from cachedEnableValue; it only holds a real value once isFloatToolEnabled has filled
     * that cache.
     */
    private boolean floatToolEnabled;
    /**
     * Raw CMS value; while it is empty, isFloatToolEnabled reads the param again.
     */
    private String cachedEnableValue = null;

    /**
     * Static, and takes the manager as an argument because it needs the private
     * removeFloatPanelViews. Non-web windows and non-network URLs return at once, so a panel on
     * such a page is neither refreshed nor removed here.
     */
    public static void updateFloatPanel(WebFloatPanelManager webFloatPanelManager, AbsWindow currentWindow) {
        if (currentWindow instanceof WebWindow) {
            String currentWindowUrl = currentWindow.getUrl();
            if (!URLUtil.isNetworkUrl(currentWindowUrl)) {
                return;
            }
            WebWindow curWebWindow = (WebWindow) currentWindow;
            WebPageLayer curWebPageLayer = curWebWindow.getWebPageLayer();
            if (curWebPageLayer == null) {
                return;
            }
            // The whitelist check also triggers the one-time config load in
            // FloatToolConfigManager.
            boolean showPanel = FloatToolConfigManager.getInstance().isUrlWhiteListed(currentWindowUrl);

            // 命中白名单且面板已显示时, 只刷新已有面板
            if (showPanel && curWebPageLayer.isFloatPanelShowing()) {
                List<View> views = curWebPageLayer.getFloatContainerChildren();
                if (!CollectionUtils.isEmpty(views)) {
                    for (View pView : views) {
                        // Only WebToolFloatPanel children are refreshed; other float views in the
                        // container are left alone.
                        if (pView instanceof WebToolFloatPanel) {
                            ((WebToolFloatPanel)pView).refresh();
                        }
                    }
                }
                return;
            }

            // 有面板时, 先移除
            if (curWebPageLayer.isFloatPanelShowing()) {
                webFloatPanelManager.removeFloatPanelViews(curWebPageLayer);
                // Set again here because removeFloatPanelViews leaves the flag untouched when the
                // container has no children.
                curWebPageLayer.setFloatPanelShowing(false);
            }
            if (showPanel) {
                // The flag is set before the view is added, so the next update on this layer takes
                // the refresh branch.
                curWebPageLayer.setFloatPanelShowing(true);
                ArrayList<PanelMenuItem> data = new ArrayList<>();
                //创造悬浮球按钮
                String toolTitle = FloatToolConfigManager.getInstance().getToolTitle();
                String toolIconPath = FloatToolConfigManager.getInstance().getIconPath();
                PanelMenuItem floatItem = new PanelMenuItem(54,
                    "toolbox_pdf.png", R.string.text_toolbox_pdf_web, toolTitle, toolIconPath);
                PanelMenuItem extractItem = new PanelMenuItem(56,
                    "toolbox_pic_extract.png", R.string.text_toolbox_pic_extract);
                PanelMenuItem longPicItem = new PanelMenuItem(55,
                    "toolbox_long_pic.png", R.string.text_toolbox_long_pic_web);
                PanelMenuItem screenshotItem = new PanelMenuItem(68,
                    "toolbox_screenshot.png", R.string.text_toolbox_screenshot);
                // Insertion order here is the order in which the items are handed to the panel.
                data.add(floatItem);
                data.add(extractItem);
                data.add(longPicItem);
                data.add(screenshotItem);
                WebToolFloatPanel floatPanel = new WebToolFloatPanel(currentWindow.getContext(), data, currentWindowUrl);
                curWebPageLayer.addFloatView(floatPanel);
            }
        }
    }

    public static WebFloatPanelManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static WebFloatPanelManager instance = new WebFloatPanelManager();
    }

    /**
     * Removes only WebToolFloatPanel views; with no children it returns without touching the
     * showing flag.
     */
    private void removeFloatPanelViews(WebPageLayer webPageLayer) {
        List<View> views = webPageLayer.getFloatContainerChildren();
        if (CollectionUtils.isEmpty(views)) {
            return;
        }
        webPageLayer.setFloatPanelShowing(false);
        for (View pView : views) {
            if (pView instanceof WebToolFloatPanel) {
                webPageLayer.removeFloatView(pView);
            }
        }
    }

    /**
     * The switch is on only when the CMS value equals "1"; the default "0" and any other value
     * mean off. Once a non-empty value is cached, the stored flag is returned, so later config
     * changes are not picked up.
     */
    public boolean isFloatToolEnabled() {
        if (StringUtils2.isEmpty(cachedEnableValue)) {
            cachedEnableValue = CmsConfig.getParam("cms_web_sniff_float_tool_enable", "0");
            floatToolEnabled = "1".equals(cachedEnableValue);
        }
        return floatToolEnabled;
    }

    /**
     * 将该窗口绑定的浮动面板隐藏掉
     */
    public void hideFloatPanelForWindow(WebWindow webWindow) {
        // Pages that are not network URLs are skipped, the same condition under which
        // updateFloatPanel adds a panel.
        String currentWindowUrl = webWindow.getUrl();
        if (!URLUtil.isNetworkUrl(currentWindowUrl)) {
            return;
        }
        WebPageLayer curWebPageLayer = webWindow.getWebPageLayer();
        if (curWebPageLayer != null && curWebPageLayer.isFloatPanelShowing()) {
            removeFloatPanelViews(curWebPageLayer);
        }
    }
}
