/*
 * Drives a 1x1 home-screen widget that opens a document page. Config is requested through
 * AppWidgetDataFetcher, and updateWidgetData turns the returned JSON into RemoteViews. When the
 * data is empty or has no items, both click targets fall back to DEFAULT_URL. Otherwise the first
 * configured item supplies the icon, an optional title, the red dot and the deeplink. View
 * building goes through the inherited helpers on the context set once by the singleton
 * constructor, while add and delete events only report to the fetcher.
 */
package app.widget.document;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetHelper;

import java.util.HashMap;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;
import app.widget2.WidgetLogger;

/**
 * 文档pdf快捷组件
 *
 */
public class DocumentAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    private static final String WIDGET_TYPE = "document";
    private static final String WIDGET_CODE = "widget_document_1x1";
    // Default target opened when no configured item is available
    private static final String DEFAULT_URL = "https://docs.example/blm/doc-ssr-293/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkpst&webCompassApp=true&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AIMMERSIVE%400&entry=&appName=&fp_from=widget_shortcut&userGroup=&compass_params=name%3Adocssrparss";
    /**
     * Volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DocumentAppWidgetManager mInstance;

    /**
     * context is assigned before setupBase so it is available there. A new AppWidgetHelper is
     * registered per construction, which happens once since getInstance builds at most one
     * manager.
     */
    private DocumentAppWidgetManager() {
        context = AppContextHolder.getContext();
        setupBase();
        AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
    }

    /**
     * The unlocked check skips locking once built; the locked check stops two threads that both
     * saw null from creating two managers.
     */
    public static DocumentAppWidgetManager getInstance() {
        if (mInstance == null) {
            synchronized (DocumentAppWidgetManager.class) {
                if (mInstance == null) {
                    mInstance = new DocumentAppWidgetManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void requestWidgetData(String s, ResultCallback callback) {
        // The id argument is ignored and content is always fetched for "document";
        // JsonResultCallback parses the raw string into JSON before it reaches callback.
        new AppWidgetDataFetcher().fetchWidgetContent("document", new JsonResultCallback(callback));
    }

    @Override
    protected String getWidgetName() {
        return WIDGET_TYPE;
    }

    @Override
    protected String getWidgetTypeId() {
        return WIDGET_CODE;
    }

    @Override
    public void onWidgetAdded(String s) {
        // Reports only the widget kind; the id is not passed on.
        new AppWidgetDataFetcher().reportAddWidget("document");
    }

    /**
     * Gives the same views as updateWidgetTime: both click targets open DEFAULT_URL tagged
     * document_1x1/home, and the refresh is scheduled from now.
     */
    @Override
    public void updateWidget(String widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_document_layout_1x1);
        bindClickIntent(views,  R.id.document_appwidget_with_text_layout, buildIntent(DEFAULT_URL, "document_1x1", "home"));
        bindClickIntent(views, R.id.app_widget_document_no_text_iv, buildIntent(DEFAULT_URL, "document_1x1", "home"));
        pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        new AppWidgetDataFetcher().reportRemoveWidget("document");
    }

    @Override
    public void updateWidgetTime(String widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_document_layout_1x1);
        bindClickIntent(views, R.id.document_appwidget_with_text_layout, buildIntent(DEFAULT_URL, "document_1x1", "home"));
        bindClickIntent(views, R.id.app_widget_document_no_text_iv, buildIntent(DEFAULT_URL, "document_1x1", "home"));
        pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String widgetId, String callbackId, String data) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_document_layout_1x1);
        // Null or empty data gives the default views with refresh time now. This branch is outside
        // the try, so a non-numeric widgetId throws NumberFormatException to the caller.
        if (TextUtils.isEmpty(data)) {
            bindClickIntent(views, R.id.document_appwidget_with_text_layout, buildIntent(DEFAULT_URL, "document_1x1", "home"));
            bindClickIntent(views, R.id.app_widget_document_no_text_iv, buildIntent(DEFAULT_URL, "document_1x1", "home"));
            pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogger.appendLog("DocumentAppWidgetManager,widgetDataUpdate:update2");
            return;
        }
        WidgetLogger.appendLog("DocumentAppWidgetManager,widgetDataUpdate:" + data);
        // Walks result, then config, then document, leaving null at the first missing key. For
        // example, {"result":{"config":{}}} leaves dataArray null and ends in the default views.
        try {
            JSONObject jsonData = JSON.parseObject(data);
            JSONObject newRec = null;
            if (jsonData != null && jsonData.containsKey("result")) {
                newRec = jsonData.getJSONObject("result");
            }
            JSONObject tabMap = null;
            if (newRec != null && newRec.containsKey("config")) {
                tabMap = newRec.getJSONObject("config");
            }
            JSONArray dataArray = null;
            if (tabMap != null && tabMap.containsKey(WIDGET_TYPE)) {
                dataArray = tabMap.getJSONArray(WIDGET_TYPE);
            }
            AppWidgetShortcutDataBean bean = null;
            // Only the first array element is used; it is turned back into text with toString and
            // bound to AppWidgetShortcutDataBean.
            if (dataArray != null && dataArray.size() > 0 && dataArray.get(0) != null) {
                bean = JSON.parseObject(dataArray.get(0).toString(), AppWidgetShortcutDataBean.class);
            }
            // No bean, null items or an empty item list all fall back to the same default views
            // that updateWidget builds.
            if (bean == null || bean.getItems() == null || bean.getItems().size() <= 0) {
                bindClickIntent(views, R.id.document_appwidget_with_text_layout, buildIntent(DEFAULT_URL, "document_1x1", "home"));
                bindClickIntent(views, R.id.app_widget_document_no_text_iv, buildIntent(DEFAULT_URL, "document_1x1", "home"));
                pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
            } else {
                // Only the first item is shown; tintMap is filled by loadIcon and handed to
                // pushWidget with the views.
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean bean1 = bean.getItems().get(0);
                HashMap<Integer, Object> tintMap = new HashMap<>();
                // Icon-only layout when icon_type is exactly "ICON" or the title is empty, so any
                // other icon_type with title "" still lands here. The other layout is set GONE so
                // one shows at a time, and the red dot goes on big_icon_red_spot.
                if (TextUtils.equals(bean1.getIcon_type(), "ICON") || TextUtils.isEmpty(bean1.getTitle())) {
                    loadIcon(tintMap, bean1.getIcon(), R.id.app_widget_document_no_text_iv);
                    views.setViewVisibility(R.id.app_widget_document_no_text_layout, View.VISIBLE);
                    views.setViewVisibility(R.id.document_appwidget_with_text_layout, View.GONE);
                    updateRedDot(bean1.getRed_dot_start_time(), bean1.getRed_dot_end_time(), bean1.getRed_dot_version(), "document_1x1", views, R.id.big_icon_red_spot);
                } else {
                    // Icon-plus-title layout; its red dot uses small_icon_red_spot instead.
                    loadIcon(tintMap, bean1.getIcon(), R.id.app_widget_document_iv);
                    views.setViewVisibility(R.id.document_appwidget_with_text_layout, View.VISIBLE);
                    views.setViewVisibility(R.id.app_widget_document_no_text_layout, View.GONE);
                    setText(views, R.id.app_widget_document_tv, bean1.getTitle());
                    updateRedDot(bean1.getRed_dot_start_time(), bean1.getRed_dot_end_time(), bean1.getRed_dot_version(), "document_1x1", views, R.id.small_icon_red_spot);
                }
                // Both click targets are bound whichever layout is visible, now to the item's
                // deeplink instead of DEFAULT_URL.
                bindClickIntent(views, R.id.document_appwidget_with_text_layout, buildIntent(bean1.getDeeplink(), "document_1x1", "home"));
                bindClickIntent(views, R.id.app_widget_document_no_text_iv, buildIntent(bean1.getDeeplink(), "document_1x1", "home"));
                WidgetLogger.appendLog("DocumentAppWidgetManager,widgetDataUpdate:update real");
                // The next refresh is now plus cms_app_widget_next_refresh, 0 when unset; a value
                // of 3600000 adds one hour to currentTimeMillis.
                pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, tintMap);
            }
            WidgetLogger.appendLog("DocumentAppWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            WidgetLogger.appendLog("DocumentAppWidgetManager,widgetDataUpdate:" + e);
        }
    }
}
