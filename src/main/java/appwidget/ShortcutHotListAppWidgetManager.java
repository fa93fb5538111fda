/*
 * Drives a 1x1 home-screen widget that shows the first hot-board shortcut item, and falls back to
 * a fixed deeplink when no item is available. One process-wide instance, created through
 * getInstance, fetches content by the "hot_board" key, reports widget additions and removals, and
 * turns fetched JSON into RemoteViews. updateWidget and updateWidgetTime push the fallback views
 * at once. updateWidgetData parses the result, picks an icon-only or icon-with-title layout, binds
 * both click targets to the item's deeplink and sets the next refresh time from a CMS value. Every
 * push goes through pushWidget with the widget id parsed as an int.
 */
package appwidget;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;

import java.util.HashMap;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;
import app.widget2.WidgetLogger;

public class ShortcutHotListAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    // Deeplink used when no hot list item is available
    private static final String HOT_LIST_APPWIDGET_DEEPLINK = "https://hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=widget_shortcut";
    /**
     * Passed as the second argument to every buildIntent call and to updateRedDot in this class.
     */
    private static final String SHORTCUT_HOT_LIST_1X1 = "shortcut_hot_list_1x1";

    /**
     * Volatile, so the unsynchronized first check in getInstance never sees a partly constructed
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ShortcutHotListAppWidgetManager instance;

    /**
     * Private, so setupBase and the AppWidgetHelper registration run once per process, through
     * getInstance.
     */
    private ShortcutHotListAppWidgetManager() {
        // Set first, because every update method below builds its RemoteViews from
        // context.getPackageName().
        context = AppContextHolder.getContext();
        setupBase();
        AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
    }

    public static ShortcutHotListAppWidgetManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each constructing and registering.
        if (instance == null) {
            synchronized (ShortcutHotListAppWidgetManager.class) {
                if (instance == null) {
                    instance = new ShortcutHotListAppWidgetManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void requestWidgetData(String widgetId, ResultCallback callback) {
        // widgetId is not used, so every widget of this type gets the same hot_board content; the
        // wrapper turns the returned string into JSON for the callback.
        new AppWidgetDataFetcher().fetchWidgetContent("hot_board", new JsonResultCallback(callback));
    }

    @Override
    protected String getWidgetName() {
        return "hot_list_1x1";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_hot_list_1x1";
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        new AppWidgetDataFetcher().reportAddWidget("hot_board");
    }

    @Override
    public void updateWidget(String widgetId) {
        // Fallback render: the text layout and the icon-only image both open the default deeplink,
        // and layout visibility is left as inflated.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        bindClickIntent(remoteView, R.id.hotlist_appwidget_with_text_layout,
                buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
        bindClickIntent(remoteView, R.id.app_widget_hotlist_no_text_iv,
                buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
        // Integer.parseInt throws NumberFormatException for a non-numeric widgetId before anything
        // is pushed; the timestamp is the current time with no refresh delay added.
        pushWidget(remoteView, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        // The int widgetId is ignored; the removal is reported under the shared hot_board key, the
        // same key onWidgetAdded uses.
        new AppWidgetDataFetcher().reportRemoveWidget("hot_board");
    }

    /**
     * Same fallback views as updateWidget(String), pushed again with the current time.
     */
    @Override
    public void updateWidgetTime(String widgetId) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        bindClickIntent(remoteView, R.id.hotlist_appwidget_with_text_layout,
                buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
        bindClickIntent(remoteView, R.id.app_widget_hotlist_no_text_iv,
                buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
        pushWidget(remoteView, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String widgetId, String componentId, String result) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        // Only the item path sets a non-zero value here; fallback pushes use the plain current
        // time.
        long nextDeltaTime = 0L;
        // Null or empty result pushes the fallback views and returns. This branch is outside the
        // try, so a non-numeric widgetId here reaches the caller as an exception.
        if (TextUtils.isEmpty(result)) {
            bindClickIntent(remoteView, R.id.hotlist_appwidget_with_text_layout,
                    buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
            bindClickIntent(remoteView, R.id.app_widget_hotlist_no_text_iv,
                    buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
            pushWidget(remoteView, Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogger.appendLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update2");
            return;
        }
        WidgetLogger.appendLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:" + result);
        // Any exception below, from malformed JSON, bean mapping or parseInt, is only logged, and
        // no widget update is pushed.
        try {
            JSONObject respJson = com.alibaba.fastjson.JSON.parseObject(result);

            AppWidgetShortcutDataBean shortcutData = null;
            // Walks result.config.hot_board one level at a time. A missing key at any level leaves
            // the later values null, so a response such as {"result":{}} ends in the fallback
            // branch.
            JSONObject resultJSON = (respJson != null && respJson.containsKey("result")) ? respJson.getJSONObject("result") : null;
            JSONObject configJSON = (resultJSON != null && resultJSON.containsKey("config")) ? resultJSON.getJSONObject("config") : null;
            JSONArray componentsJSON = (configJSON != null && configJSON.containsKey("hot_board")) ? configJSON.getJSONArray("hot_board") : null;
            if (componentsJSON != null && componentsJSON.size() > 0) {
                // Only the first array element is mapped: it is turned back into text with
                // toString and parsed into AppWidgetShortcutDataBean.
                if (componentsJSON.get(0) != null) {
                    shortcutData = com.alibaba.fastjson.JSON.parseObject(componentsJSON.get(0).toString(), AppWidgetShortcutDataBean.class);
                }
            }
            // Only the first item is shown; a missing or empty items list is handled the same way
            // as missing data.
            if (shortcutData != null && shortcutData.getItems() != null && shortcutData.getItems().size() > 0) {
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean app_widget_data = shortcutData.getItems().get(0);
                HashMap<Integer, Object> imageUrlMap = new HashMap<>();
                // Icon-only layout when icon_type is exactly "ICON" or the title is empty, so
                // icon_type "TEXT" with an empty title still shows icon-only. The chosen layout
                // decides which image view loadIcon fills and which red-spot view updateRedDot
                // uses.
                if (TextUtils.equals(app_widget_data.getIcon_type(), "ICON")
                        || TextUtils.isEmpty(app_widget_data.getTitle())) {
                    loadIcon(imageUrlMap, app_widget_data.getIcon(), R.id.app_widget_hotlist_no_text_iv);
                    remoteView.setViewVisibility(R.id.app_widget_hotlist_no_text_layout, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.hotlist_appwidget_with_text_layout, View.GONE);
                    updateRedDot(app_widget_data.getRed_dot_start_time(), app_widget_data.getRed_dot_end_time(), app_widget_data.getRed_dot_version(), SHORTCUT_HOT_LIST_1X1, remoteView, R.id.big_icon_red_spot);
                } else {
                    loadIcon(imageUrlMap, app_widget_data.getIcon(), R.id.app_widget_hotlist_iv);
                    remoteView.setViewVisibility(R.id.hotlist_appwidget_with_text_layout, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.app_widget_hotlist_no_text_layout, View.GONE);
                    setText(remoteView, R.id.app_widget_hotlist_tv, app_widget_data.getTitle());
                    updateRedDot(app_widget_data.getRed_dot_start_time(), app_widget_data.getRed_dot_end_time(), app_widget_data.getRed_dot_version(), SHORTCUT_HOT_LIST_1X1, remoteView, R.id.small_icon_red_spot);
                }
                // Both click targets get the item's deeplink whichever layout is visible, so the
                // hidden one points to the same target.
                bindClickIntent(remoteView, R.id.hotlist_appwidget_with_text_layout, buildIntent(app_widget_data.getDeeplink(), SHORTCUT_HOT_LIST_1X1, "home"));
                bindClickIntent(remoteView, R.id.app_widget_hotlist_no_text_iv, buildIntent(app_widget_data.getDeeplink(), SHORTCUT_HOT_LIST_1X1, "home"));
                WidgetLogger.appendLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update real");
                int parsedWidgetId = Integer.parseInt(widgetId);
                long currentTimeMillis = System.currentTimeMillis();
                // Next refresh time is now plus the CMS delay. With cms_app_widget_next_refresh
                // set to 600000 and the current time T, pushWidget receives T + 600000; with the
                // default 0 it receives T.
                nextDeltaTime = CmsConfig.getLong("cms_app_widget_next_refresh", 0L);
                // imageUrlMap, filled by the loadIcon call above, is handed to pushWidget together
                // with the views.
                pushWidget(remoteView, parsedWidgetId, nextDeltaTime + currentTimeMillis, null, imageUrlMap);
            } else {
                bindClickIntent(remoteView, R.id.hotlist_appwidget_with_text_layout,
                        buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
                bindClickIntent(remoteView, R.id.app_widget_hotlist_no_text_iv,
                        buildIntent(HOT_LIST_APPWIDGET_DEEPLINK, SHORTCUT_HOT_LIST_1X1, "home"));
                pushWidget(remoteView, Integer.parseInt(widgetId), System.currentTimeMillis());
            }
            // Logged after either the item push or the fallback push.
            WidgetLogger.appendLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            WidgetLogger.appendLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:" + e);
        }
    }
}
