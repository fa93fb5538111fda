package com.alrivik.feature.study.shareexport;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.cms.CMSService;

import appcontext.AppContextHolder;

/**
 * The export file viewer that the download actions of an export open: its route (the CMS switch
 * between the new and the old viewer page, and the page url), the context it opens in and the
 * title of the download dialog.
 */
public final class ExportRouteConfig {

    private ExportRouteConfig() {
    }

    /** Whether the new viewer route is used; on unless CMS turns it off. */
    public static boolean isNewRoute() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_export_file_viewer_new_route", "1"));
    }

    /** The viewer page's url; empty when CMS names none (the viewer then opens its own page). */
    public static String getRouteUrl() {
        return CMSService.getInstance().getParamConfig("cms_export_file_viewer_route_url", "");
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Whether the export was started from a web page, which keeps the download dialog up longer.
     * Nothing in the program starts this flow from a web page, so it answers false.
     */
    public static boolean isFromWeb() {
        return false;
    }

    public static String getDialogTitle() {
        return ResourceUtil.getString(R.string.export_file_dialog_title);
    }
}
