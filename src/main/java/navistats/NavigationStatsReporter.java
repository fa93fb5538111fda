package navistats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home navigation's health stats: icon and item download failures, CMS updates, the widgets
 * loaded, removals and folder actions. Each event carries the source of the last change to the
 * navigation (e.g. "user_drag"), set by whoever changed it.
 */
public final class NavigationStatsReporter {

    private static volatile String changeSource = "";

    private NavigationStatsReporter() {
    }

    /** Where the next navigation change comes from (e.g. "user_drag"). */
    public static void setChangeSource(String source) {
        changeSource = source != null ? source : "";
    }

    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("change_source", changeSource);
        return map;
    }

    private static void putWidget(Map<String, String> map, WidgetInfo info) {
        if (info != null) {
            map.put("title", String.valueOf(info.getTitle()));
            map.put("url", String.valueOf(info.getUrl()));
            map.put("biz_id", String.valueOf(info.getBizId()));
        }
    }

    /** A navigation item of the CMS data ({@code mid}) failed, for {@code reason}. */
    public static void reportNaviItemFail(NaviCateCmsData.NaviItem item, String mid, String reason) {
        Map<String, String> map = params();
        if (item != null) {
            map.put("title", String.valueOf(item.getTitle()));
            map.put("url", String.valueOf(item.getUrl()));
            map.put("biz_id", String.valueOf(item.getBizId()));
        }
        map.put("mid", String.valueOf(mid));
        map.put("reason", String.valueOf(reason));
        StatAgent.logCustom("navi_item_fail", map);
    }

    /** The CMS resource {@code key} was updated to the data {@code dataId}. */
    public static void reportCmsUpdate(String key, String dataId) {
        Map<String, String> map = params();
        map.put("cms_key", String.valueOf(key));
        map.put("data_id", String.valueOf(dataId));
        StatAgent.logCustom("navi_cms_update", map);
    }

    /** The icon of a navigation widget could not be loaded. */
    public static void reportIconLoadFailed(WidgetInfo info) {
        Map<String, String> map = params();
        putWidget(map, info);
        StatAgent.logCustom("navi_icon_load_fail", map);
    }

    /** The navigation's widgets were loaded. */
    public static void onWidgetsLoaded(List<WidgetInfo> widgets) {
        Map<String, String> map = params();
        map.put("count", String.valueOf(widgets != null ? widgets.size() : 0));
        StatAgent.logCustom("navi_widgets_loaded", map);
    }

    /** A widget was removed, by {@code from}. */
    public static void reportRemove(WidgetInfo info, String from) {
        Map<String, String> map = params();
        putWidget(map, info);
        map.put("from", String.valueOf(from));
        StatAgent.logCustom("navi_remove", map);
    }

    /** The user added a widget to the navigation. */
    public static void reportAdd(WidgetInfo info) {
        Map<String, String> map = params();
        putWidget(map, info);
        StatAgent.logCustom("navi_add", map);
    }

    /** A widget that came with the CMS item {@code mid} was removed, by {@code from}. */
    public static void reportRemoveWithMid(WidgetInfo info, String mid, String from) {
        Map<String, String> map = params();
        putWidget(map, info);
        map.put("mid", String.valueOf(mid));
        map.put("from", String.valueOf(from));
        StatAgent.logCustom("navi_remove", map);
    }

    /** A navigation folder was opened or changed. */
    public static void reportFolderAction() {
        StatAgent.logCustom("navi_folder_action", params());
    }
}
