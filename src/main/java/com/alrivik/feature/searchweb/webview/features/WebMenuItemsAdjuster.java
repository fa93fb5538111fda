package com.alrivik.feature.searchweb.webview.features;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.longclickmenu.model.CommonContextMenuCmsData;
import com.alrivik.feature.webwindow.longclickmenu.model.ContextMenuCmsConfig;

import java.util.List;

import app.webmenu.WebMenuData;

/**
 * Applies the menu entries configured in the CMS (cms_web_link_long_click_menu) to the items of the
 * free-copy web menu: an item whose name is a configured entry's action shows that entry's title.
 * Like {@link WebMenuFeatureHelper}, which does the same for the long-click menu.
 */
public final class WebMenuItemsAdjuster {

    private WebMenuItemsAdjuster() {
    }

    public static void adjust(List<WebMenuData> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<CommonContextMenuCmsData.MenuConfig> configs = ContextMenuCmsConfig.INSTANCE.getMenuConfig();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        for (WebMenuData item : items) {
            if (item == null || TextUtils.isEmpty(item.itemName)) {
                continue;
            }
            for (CommonContextMenuCmsData.MenuConfig config : configs) {
                if (config != null && TextUtils.equals(item.itemName, config.action)) {
                    if (!TextUtils.isEmpty(config.title)) {
                        item.setTitle(config.title);
                    }
                    break;
                }
            }
        }
    }
}
