/*
 * Manages the 1x1 scan shortcut home-screen widget as a process-wide singleton built on
 * BaseWidgetManager. Lifecycle callbacks report additions and removals and request content through
 * AppWidgetDataFetcher under the key "scan_document". Each update method starts from a fresh
 * RemoteViews of the scan layout, binds click intents on the text container and the text-less
 * icon, and, unless an exception stops it, hands the views to pushWidget with the numeric widget
 * id. updateWidgetData can replace the icon, title, red dot and link from a JSON payload, and it
 * falls back to the fixed default link when the payload is empty or has no item.
 */
package widget.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;

import java.util.HashMap;

import cms.CmsConfig;
import appcontext.AppContextHolder;
import app.widget2.WidgetLogger;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;

/**
 * 扫一扫 shortcut widget 管理类.
 */
public class ShortcutScanWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    /**
     * The static field keeps an object that holds a Context, which lint flags. volatile lets the
     * double-checked locking in getInstance publish a fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ShortcutScanWidgetManager instance;

    /**
     * Only getInstance calls this, so the AppWidgetHelper is registered once for the singleton.
     */
    private ShortcutScanWidgetManager() {
        this.context = AppContextHolder.getContext();
        setupBase();
        AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ShortcutScanWidgetManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutScanWidgetManager.class) {
                if (instance == null) {
                    instance = new ShortcutScanWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * ReportRunnable passes this same literal to WidgetUpdater.update. The other keys differ:
     * "scan_1x1" for the name, "scan_document" for fetching and reporting, and "shortcut_scan_1x1"
     * for intents and red dots.
     */
    @Override
    protected String getWidgetTypeId() {
        return "widget_scan_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "scan_1x1";
    }

    /**
     * widgetId is ignored. Because the fetched value goes through ParseResultCallback, callback
     * receives a parsed JSONObject, or an empty one when parsing fails.
     */
    @Override
    public void requestWidgetData(String widgetId, ResultCallback callback) {
        new AppWidgetDataFetcher().fetchWidgetContent("scan_document",new ParseResultCallback( callback));
    }

    /**
     * scene is ignored; the removal is reported under the same "scan_document" key used for
     * additions.
     */
    @Override
    public void onWidgetDeleted(int scene) {
        AppWidgetDataFetcher appWidgetDataFetcher = new AppWidgetDataFetcher();
        String widgetType = "scan_document";
        appWidgetDataFetcher.reportRemoveWidget(widgetType);
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        new AppWidgetDataFetcher().reportAddWidget("scan_document");
    }

    /**
     * Builds the default widget. No visibility, text or icon is set, so the layout's own defaults
     * show, and both tappable views open the fixed scan link.
     */
    @Override
    public void updateWidget(String widgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout_1x1);
        bindClickIntent(remoteViews,R.id.scan_appwidget_with_text_layout,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D","shortcut_scan_1x1", "home"));
        bindClickIntent(remoteViews,R.id.app_widget_scan_no_text_iv,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D","shortcut_scan_1x1", "home"));
        long last_update_time = System.currentTimeMillis();
        // widgetId must be a decimal int: "12" gives 12, while null or "abc" throws
        // NumberFormatException to the caller before anything is pushed.
        int appWidgetId = Integer.parseInt(widgetId);
        pushWidget(remoteViews, appWidgetId, last_update_time);
    }

    /**
     * Same content as updateWidget(String).
     */
    @Override
    public void updateWidgetTime(String widgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout_1x1);
        bindClickIntent(remoteViews,R.id.scan_appwidget_with_text_layout,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D","shortcut_scan_1x1", "home"));
        bindClickIntent(remoteViews,R.id.app_widget_scan_no_text_iv,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D","shortcut_scan_1x1", "home"));
        long last_update_time = System.currentTimeMillis();
        int appWidgetId = Integer.parseInt(widgetId);
        pushWidget(remoteViews, appWidgetId, last_update_time);
    }

    /**
     * There are four outcomes. A null or empty json pushes the default link with the current time.
     * A json holding an item pushes its icon, title, red dot and deeplink with the time plus a
     * configured interval. A json without a usable item pushes the default link. Any exception
     * inside the non-empty branch is only logged, and nothing is pushed.
     */
    @Override
    public void updateWidgetData(String widgetId, String shortcutName, String json) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout_1x1);
        if (!TextUtils.isEmpty(json)) {
                WidgetLogger.appendLog("ShortcutScanAppWidgetManager,widgetDataUpdate:" + json);
                try {
                    // Each level is read only if the one before exists. A payload such as {} or
                    // {"result":{}} therefore ends with data null and takes the default branch,
                    // while text that is not JSON throws here and lands in the catch.
                    JSONObject jSONObject = JSON.parseObject(json);
                    JSONObject result = null;
                    if (jSONObject != null && jSONObject.containsKey("result")) {
                        result = jSONObject.getJSONObject("result");
                    }
                    JSONObject config = null;
                    if (result != null && result.containsKey("config")) {
                        config = result.getJSONObject("config");
                    }
                    JSONArray scan_document = null;
                    if (config != null && config.containsKey("scan_document")) {
                        scan_document = config.getJSONArray("scan_document");
                    }
                    AppWidgetShortcutDataBean data = null;
                    // Only element 0 is used: it is turned back into JSON text and parsed as
                    // AppWidgetShortcutDataBean, and later elements are ignored.
                    if (scan_document != null && scan_document.size() > 0 && scan_document.get(0) != null) {
                        String string = scan_document.get(0).toString();
                        data = JSON.parseObject(string, AppWidgetShortcutDataBean.class);
                    }
                    // Only the first item is shown; a missing or empty item list falls to the
                    // default branch.
                    if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                        AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean item = data.getItems().get(0);
                        // Filled by loadIcon with view ids and passed to pushWidget
                        // together with the views.
                        HashMap<Integer, Object> map = new HashMap<>();

                        // refresh icon
                        if (!TextUtils.equals(item.getIcon_type(), "ICON") && !TextUtils.isEmpty(item.getTitle())) {
                            // This branch runs when the icon type is not exactly "ICON" and the
                            // title is non-empty, for example type null with title "Scan". Type
                            // "ICON" always takes the else branch and hides the title, and so does
                            // an empty title.
                            loadIcon(map, item.getIcon(),R.id.app_widget_scan_iv);
                            // One layout is made visible and the other gone, and the else branch
                            // does the reverse, so neither variant relies on the layout's
                            // defaults.
                            remoteViews.setViewVisibility(R.id.scan_appwidget_with_text_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.app_widget_scan_no_text_layout, View.GONE);
                            // The red dot uses the small spot on this layout and the big spot on
                            // the text-less one, both keyed by "shortcut_scan_1x1".
                            setText(remoteViews, R.id.app_widget_scan_tv, item.getTitle());

                            // 设置小红点
                            updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "shortcut_scan_1x1", remoteViews, R.id.small_icon_red_spot);
                        } else {
                            //隐藏title
                            loadIcon(map, item.getIcon(),R.id.app_widget_scan_no_text_iv);
                            remoteViews.setViewVisibility(R.id.app_widget_scan_no_text_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.scan_appwidget_with_text_layout, View.GONE);

                            // 设置大红点
                            updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "shortcut_scan_1x1", remoteViews, R.id.big_icon_red_spot);
                        }

                        // refresh click intent
                        bindClickIntent(remoteViews,R.id.scan_appwidget_with_text_layout, buildIntent(item.getDeeplink(), "shortcut_scan_1x1","home"));

                        // Both tappable views get the same deeplink, so a tap works whichever
                        // layout is visible.
                        bindClickIntent(remoteViews,R.id.app_widget_scan_no_text_iv, buildIntent(item.getDeeplink(), "shortcut_scan_1x1","home"));

                        WidgetLogger.appendLog("ShortcutScanAppWidgetManager,widgetDataUpdate:update real");
                        // A non-numeric widgetId throws here, inside the try, so the prepared
                        // views are dropped and only the catch log records it.
                        int appWidgetId = Integer.parseInt(widgetId);
                        long currentTime = System.currentTimeMillis();
                        // The value is added straight to the millisecond clock, so it is read as
                        // milliseconds. For example, 3600000 passes now plus one hour, and a
                        // missing key gives 0, which is the current time.
                        long interval = CmsConfig.getLong("cms_app_widget_next_refresh", 0L);
                        // Unlike the three-argument calls, this passes the map filled by loadIcon
                        // along with a null fourth argument.
                        pushWidget(remoteViews, appWidgetId, currentTime + interval, null, map);
                    } else {
                        // fall back to the default scan link
                        bindClickIntent(remoteViews,R.id.scan_appwidget_with_text_layout,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "shortcut_scan_1x1","home"));
                        // This default branch binds the fixed link on both views but sets no
                        // visibility or title, and it pushes with the bare current time.
                        bindClickIntent(remoteViews,R.id.app_widget_scan_no_text_iv,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "shortcut_scan_1x1","home"));
                        int appWidgetId = Integer.parseInt(widgetId);
                        long currentTime = System.currentTimeMillis();
                        pushWidget(remoteViews, appWidgetId, currentTime);
                    }
                    WidgetLogger.appendLog("ShortcutScanAppWidgetManager,widgetDataUpdate:update");
                } catch (Exception e2) {
                    // Nothing is pushed on this path, and the exception is recorded only as text
                    // in the widget log.
                    WidgetLogger.appendLog("ShortcutScanAppWidgetManager,widgetDataUpdate:" + e2);
                }
        } else {
            // fall back to the default scan link
            bindClickIntent(remoteViews,R.id.scan_appwidget_with_text_layout,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "shortcut_scan_1x1","home"));
            bindClickIntent(remoteViews,R.id.app_widget_scan_no_text_iv,buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.browser.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidget_shortcut%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "shortcut_scan_1x1","home"));
            // This is outside the try, so a non-numeric widgetId throws to the caller here instead
            // of being logged.
            int appWidgetId = Integer.parseInt(widgetId);
            long currentTime = System.currentTimeMillis();
            pushWidget(remoteViews, appWidgetId, currentTime);
            // The "update2" tag marks the empty-payload path in the log, apart from the "update"
            // entry written after the try.
            WidgetLogger.appendLog("ShortcutScanAppWidgetManager,widgetDataUpdate:update2");
        }

    }
}
