package widgetbase;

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

import app.widget2.WidgetLogger;
import appcontext.AppContextHolder;
import cms.CmsConfig;
import listener.WidgetCallbackListener;
import widget.WidgetDataCallback;

/**
 * A 1x1 shortcut widget: one icon (with or without a title under it) that opens a page of the
 * app. The widget data (result.config.&lt;data key&gt;, first entry, first item) may replace the
 * icon, title, red dot and link; without it the shortcut opens its default link. The download and
 * scan shortcuts draw the same way with their own layouts.
 */
public abstract class ShortcutWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    protected ShortcutWidgetManager() {
        context = AppContextHolder.getContext();
        setupBase();
        AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
    }

    /** The widget id sent with data requests and add/remove reports, also the config key. */
    protected abstract String getDataKey();

    /** The widget type the click stat reads, e.g. "bookmark_1x1". */
    protected abstract String getStatType();

    /** The link the shortcut opens when the data gives none; null leaves the tap unbound. */
    protected abstract String getDefaultDeeplink();

    @Override
    public void requestWidgetData(String widgetTypeId, ResultCallback callback) {
        new AppWidgetDataFetcher().fetchWidgetContent(getDataKey(), new WidgetDataCallback(callback));
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        new AppWidgetDataFetcher().reportAddWidget(getDataKey());
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        new AppWidgetDataFetcher().reportRemoveWidget(getDataKey());
    }

    @Override
    public void updateWidget(String widgetId) {
        pushWidget(buildDefaultViews(), Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetTime(String widgetId) {
        pushWidget(buildDefaultViews(), Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String widgetId, String widgetName, String result) {
        String tag = getClass().getSimpleName() + ",widgetDataUpdate:";
        if (TextUtils.isEmpty(result)) {
            pushWidget(buildDefaultViews(), Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogger.appendLog(tag + "default");
            return;
        }
        WidgetLogger.appendLog(tag + result);
        try {
            AppWidgetShortcutDataBean bean = null;
            JSONObject root = JSON.parseObject(result);
            JSONObject resultObj = root != null && root.containsKey("result") ? root.getJSONObject("result") : null;
            JSONObject config = resultObj != null && resultObj.containsKey("config") ? resultObj.getJSONObject("config") : null;
            JSONArray entries = config != null && config.containsKey(getDataKey()) ? config.getJSONArray(getDataKey()) : null;
            if (entries != null && entries.size() > 0 && entries.get(0) != null) {
                bean = JSON.parseObject(entries.get(0).toString(), AppWidgetShortcutDataBean.class);
            }
            if (bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
                pushWidget(buildDefaultViews(), Integer.parseInt(widgetId), System.currentTimeMillis());
                WidgetLogger.appendLog(tag + "update");
                return;
            }
            AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean item = bean.getItems().get(0);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_shortcut_layout_1x1);
            HashMap<Integer, Object> icons = new HashMap<>();
            // The titled layout shows when the item has a title and is not icon-only.
            if (!TextUtils.equals(item.getIcon_type(), "ICON") && !TextUtils.isEmpty(item.getTitle())) {
                loadIcon(icons, item.getIcon(), R.id.app_widget_shortcut_iv);
                views.setViewVisibility(R.id.shortcut_appwidget_with_text_layout, View.VISIBLE);
                views.setViewVisibility(R.id.app_widget_shortcut_no_text_layout, View.GONE);
                setText(views, R.id.app_widget_shortcut_tv, item.getTitle());
                updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(),
                        getStatType(), views, R.id.small_icon_red_spot);
            } else {
                loadIcon(icons, item.getIcon(), R.id.app_widget_shortcut_no_text_iv);
                views.setViewVisibility(R.id.app_widget_shortcut_no_text_layout, View.VISIBLE);
                views.setViewVisibility(R.id.shortcut_appwidget_with_text_layout, View.GONE);
                updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(),
                        getStatType(), views, R.id.big_icon_red_spot);
            }
            String link = TextUtils.isEmpty(item.getDeeplink()) ? getDefaultDeeplink() : item.getDeeplink();
            bindLink(views, link);
            pushWidget(views, Integer.parseInt(widgetId),
                    System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, icons);
            WidgetLogger.appendLog(tag + "update real");
        } catch (Exception e) {
            WidgetLogger.appendLog(tag + e);
        }
    }

    private RemoteViews buildDefaultViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_shortcut_layout_1x1);
        bindLink(views, getDefaultDeeplink());
        return views;
    }

    /** Both click targets open the link, whichever layout is showing. */
    private void bindLink(RemoteViews views, String link) {
        bindClickIntent(views, R.id.shortcut_appwidget_with_text_layout, buildIntent(link, getStatType(), "home"));
        bindClickIntent(views, R.id.app_widget_shortcut_no_text_iv, buildIntent(link, getStatType(), "home"));
    }
}
