/*
 * Rewrites long-click menu items in place from the CMS context menu config. Each item with a
 * non-empty action takes the title and icon path of the first config entry with the same action.
 * Where that entry's title or icon is empty, the item keeps its own.
 */
package com.alrivik.feature.searchweb.webview.features;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.longclickmenu.model.CommonContextMenuCmsData;
import com.alrivik.feature.webwindow.longclickmenu.model.ContextMenuCmsConfig;

import java.util.List;

import ui.longclick.LongClickMenuItem;

/**
 * Applies the long-click menu entries configured in the CMS (cms_web_link_long_click_menu) to a
 * web menu's items: an item whose action has a configured entry shows that entry's title and icon.
 */
public final class WebMenuFeatureHelper {

    private WebMenuFeatureHelper() {
    }

    public static void updateMenuItems(List<LongClickMenuItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The config is read once per call and shared by every item; with no entries, nothing
        // changes.
        List<CommonContextMenuCmsData.MenuConfig> configs = ContextMenuCmsConfig.INSTANCE.getMenuConfig();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (LongClickMenuItem item : items) {
            // Skipping empty actions matters because TextUtils.equals treats two empty strings as
            // equal, so such an item would otherwise match a config entry whose action is also
            // empty.
            if (item == null || TextUtils.isEmpty(item.action)) {
                continue;
            }
            for (CommonContextMenuCmsData.MenuConfig config : configs) {
                if (config != null && TextUtils.equals(item.action, config.action)) {
                    if (!TextUtils.isEmpty(config.title)) {
                        item.setText(config.title);
                    }
                    if (!TextUtils.isEmpty(config.iconPath)) {
                        item.setIconPath(config.iconPath);
                    }
                    // Only the first matching entry counts. For example, with two entries for the
                    // same action, the second is never applied, even when the first has an empty
                    // title.
                    break;
                }
            }
        }
    }
}
