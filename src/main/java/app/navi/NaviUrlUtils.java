/*
 * Classifies navigation widgets and urls by fixed, case-sensitive prefixes of the ext:navifunc:
 * scheme, or by a page-name parameter in the url. Every method except isNaviFuncUrl can be taken
 * over by the hook. In the local code, a null widget or url gives false.
 */
package app.navi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.navigation.view.WidgetInfo;

public class NaviUrlUtils {
    private static transient ISurgeon $surgeonFlag;

    public static boolean isLightAppWidget(WidgetInfo widgetInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{widgetInfo})).booleanValue();
        }
        return widgetInfo != null && isLightAppUrl(widgetInfo.getUrl());
    }

    public static boolean isLightAppUrl(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{url})).booleanValue();
        }
        return url != null && url.startsWith("ext:navifunc:lightapp");
    }

    /** Any built-in function url ("ext:navifunc:" prefix), e.g. bookmarks or history. */
    public static boolean isNaviFuncUrl(String url) {
        // There is no hook check here, and this prefix also matches every url that isLightAppUrl
        // or isGaokaoNaviUrl accepts.
        return url != null && url.startsWith("ext:navifunc:");
    }

    public static boolean isGaokaoNaviUrl(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{url})).booleanValue();
        }
        return url != null && url.startsWith("ext:navifunc:gaokaonavi");
    }

    public static boolean isAccountHomeWidget(WidgetInfo widgetInfo) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{widgetInfo})).booleanValue();
        }
        // Matches the text anywhere in the url, not only in its query, and a widget without a url
        // gives false.
        return (widgetInfo == null || widgetInfo.getUrl() == null || !widgetInfo.getUrl().contains("uc_wx_page_name=accounthome")) ? false : true;
    }
}
