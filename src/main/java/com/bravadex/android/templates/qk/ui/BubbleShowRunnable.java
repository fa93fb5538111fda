/*
 * Handles a tap on a banner of the banner module view. It first opens the banner's scheme, then
 * builds a click event from the view's container data and sends it through EventService. The
 * navigation happens even when the report is skipped, because the checks for container data, page
 * name, page key and the service all come after it.
 */
package com.bravadex.android.templates.qk.ui;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.qk.data.NativeBelnoRexData;
import com.bravadex.android.templates.utils.SchemeNavigator;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import belnorex.BannerAdapter;

/**
 * Opens a tapped banner of the two-column banner module through its scheme and reports the click
 * with the module's name and title, as its item exposure is reported.
 */
final class BubbleShowRunnable implements BannerAdapter.OnBannerClickListener {
    private final NativeBelnoRexTemplate.QuarkNovelMixSourceView view;

    BubbleShowRunnable(NativeBelnoRexTemplate.QuarkNovelMixSourceView view) {
        this.view = view;
    }

    @Override
    public void onBannerClick(NativeBelnoRexData.Banner banner, int i) {
        // A null banner does nothing at all: no navigation and no report.
        if (banner == null) {
            return;
        }
        if (!TextUtils.isEmpty(banner.getScheme())) {
            SchemeNavigator.open(banner.getScheme());
        }
        TemplateContainerData<?> containerData = view.getContainerData();
        // The report needs container data with both a page name and a page key; if any of these is
        // missing, only the navigation above has happened.
        if (containerData == null || TextUtils.isEmpty(containerData.getPageName()) || TextUtils.isEmpty(containerData.getPageKey())) {
            return;
        }
        // EventService is looked up on every click, and when none is found the report is skipped.
        EventService eventService = locator.ServiceLocator.find(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("page_key", containerData.getPageKey());
        params.put("module_id", containerData.getId());
        params.put("module_name", view.moduleName);
        params.put("template", containerData.getTemplateId());
        params.put("module_title", view.moduleTitle);
        // A null or empty title and a null or empty image URL are sent as empty strings, so these
        // two keys never carry null.
        params.put("content_title", TextUtils.isEmpty(banner.getTitle()) ? "" : banner.getTitle());
        params.put("content_url", TextUtils.isEmpty(banner.getImgUrl()) ? "" : banner.getImgUrl());
        // The banner index i, as the adapter passes it, sent as a decimal string.
        params.put("position", String.valueOf(i));
        Map<String, String> extParams = containerData.getExtParams();
        if (extParams != null) {
            // The extension params are added last, so any key they share with the fixed keys
            // above, such as position, replaces the value set earlier.
            params.putAll(extParams);
        }
        eventService.trackClick(containerData.getPageName(), containerData.getPageName(), "diallel_banner_item_clk", params);
    }
}
