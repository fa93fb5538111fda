package com.uc.compass.page;

import android.content.Context;

import com.uc.compass.export.WebCompass;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassPageInfo;

/**
 * Makes the page that a page info describes: a tab page, a swiper, a panel, or else a web page.
 * A swiper tab marked as a custom page has no native page of its own here, so it is shown as a
 * web page of its URL.
 */
public final class CompassPageFactory {

    private CompassPageFactory() {
    }

    public static ICompassPage pageWithPageInfo(CompassPageInfo pageInfo, Context context, WebCompass.App app) {
        return pageWithPageInfo(pageInfo, context, app, null);
    }

    /**
     * manifest is the bundle manifest the page belongs to (may be null); a page info that was not
     * parsed from it takes its name and colors from it, as a parsed one does.
     */
    public static ICompassPage pageWithPageInfo(CompassPageInfo pageInfo, Context context, WebCompass.App app,
                                                Manifest manifest) {
        if (pageInfo != null && manifest != null) {
            if (pageInfo.name == null) {
                pageInfo.name = manifest.name;
            }
            if (pageInfo.colorTable == null) {
                pageInfo.colorTable = manifest.colorTable;
            }
        }
        CompassPageInfo.PageType type = pageInfo != null ? pageInfo.mType : CompassPageInfo.PageType.Page;
        switch (type) {
            case Tab:
                return new CompassTab(context, app, pageInfo);
            case Swiper:
                return new CompassSwiper(context, app, pageInfo);
            case Panel:
                return new CompassPanelPage(context, app, pageInfo);
            case Page:
            case CustomSwiperPage:
            default:
                return new CompassPage(context, app, pageInfo);
        }
    }
}
