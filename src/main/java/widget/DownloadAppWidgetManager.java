/*
 * Drives a 1x1 home-screen widget for downloads. It builds RemoteViews from the download layout,
 * binds click intents and hands the views to pushWidget. Data is requested from
 * AppWidgetDataFetcher under the name "download", with the caller's callback wrapped in a
 * WidgetDataCallback. updateWidgetData turns a JSON result into either a titled icon or a bare
 * icon, each opening the item's deeplink. When the result is empty or has no items, it pushes a
 * fixed default link instead. Adding or deleting a widget only reports the event through the
 * fetcher.
 */
package widget;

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

import app.widget2.WidgetLogger;
import cms.CmsConfig;
import listener.WidgetCallbackListener;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import appcontext.AppContextHolder;

public class DownloadAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile DownloadAppWidgetManager instance;

    private DownloadAppWidgetManager() {
        // Assigned before setupBase() so setupBase sees the application context.
        context = AppContextHolder.getContext();
        setupBase();
        AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
    }

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance. Construction registers a new AppWidgetHelper once per instance.
     */
    public static DownloadAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (DownloadAppWidgetManager.class) {
                if (instance == null) {
                    instance = new DownloadAppWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void requestWidgetData(String type, ResultCallback callback) {
        AppWidgetDataFetcher appWidgetDataFetcher = new AppWidgetDataFetcher();
        appWidgetDataFetcher.fetchWidgetContent("download", new WidgetDataCallback(callback));
    }

    @Override
    protected String getWidgetName() {
        return "download";
    }


    @Override
    protected String getWidgetTypeId() {
        return "widget_download_1x1";
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        AppWidgetDataFetcher appWidgetDataFetcher = new AppWidgetDataFetcher();
        appWidgetDataFetcher.reportAddWidget("download");
    }

    @Override
    public void updateWidget(String widgetId) {
        // Draws the default state: the fixed download link is bound to both the text layout and
        // the icon-only image, and the visibility of either layout is left unchanged.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        bindClickIntent(remoteView, R.id.download_appwidget_with_text_layout, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        bindClickIntent(remoteView, R.id.app_widget_download_no_text_iv, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));

        // widgetId must be a decimal integer string; otherwise NumberFormatException propagates to
        // the caller. The time passed is the current time with no refresh offset.
        pushWidget(remoteView, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        AppWidgetDataFetcher appWidgetDataFetcher = new AppWidgetDataFetcher();
        appWidgetDataFetcher.reportRemoveWidget("download");
    }

    @Override
    public void updateWidgetTime(String appWidgetId) {
        // Produces the same views and time as updateWidget.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        bindClickIntent(remoteView, R.id.download_appwidget_with_text_layout, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        bindClickIntent(remoteView, R.id.app_widget_download_no_text_iv, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));

        pushWidget(remoteView, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String appWidgetId, String widgetName, String result) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        // A null or empty result skips parsing and takes the default path in the else branch.
        if (!TextUtils.isEmpty(result)) {
            WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:" +result);
            try {
                AppWidgetShortcutDataBean bean = null;
                // The expected shape is {"result":{"config":{"download":[{...}]}}}. Each level is
                // checked before the next is read, so a missing key leaves the later values null
                // and leads to the default path. Malformed JSON throws and is caught below.
                JSONObject resultJo = JSON.parseObject(result);
                JSONObject resultJobj = null;
                JSONObject configJobj = null;
                JSONArray downloadIconArray = null;
                if (resultJo != null && resultJo.containsKey("result")) {
                    resultJobj = resultJo.getJSONObject("result");
                }
                if (resultJobj != null && resultJobj.containsKey("config")) {
                    configJobj = resultJobj.getJSONObject("config");
                }
                if (configJobj != null && configJobj.containsKey("download")) {
                    downloadIconArray = configJobj.getJSONArray("download");
                }
                if (downloadIconArray != null && downloadIconArray.size() > 0 && downloadIconArray.get(0) != null) {
                    // The first array element is turned back into a string and parsed again into
                    // the bean; any later elements are ignored.
                    bean = JSON.parseObject(downloadIconArray.get(0).toString(), AppWidgetShortcutDataBean.class);
                }
                // When there is no bean or no items, the default link is pushed with the current
                // time and the method returns, as in the empty-result branch.
                if (bean == null || bean.getItems() == null || bean.getItems().size() <= 0) {
                    bindClickIntent(remoteView, R.id.download_appwidget_with_text_layout, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
                    bindClickIntent(remoteView, R.id.app_widget_download_no_text_iv, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));

                    pushWidget(remoteView, Integer.parseInt(appWidgetId), System.currentTimeMillis());
                    WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:update");
                    return;
                }
                // Only the first item is displayed.
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean itemsBean = bean.getItems().get(0);
                // Handed to loadIcon for the chosen view, then to pushWidget along with the
                // view.
                HashMap<Integer, Object> downloadIconMap = new HashMap<Integer, Object>();
                // The titled layout is chosen only when the icon type is not exactly "ICON" and
                // the title is non-empty. For example, type "ICON" with title "Files" still gets
                // the icon-only layout. Each branch shows one layout, hides the other, and passes
                // the item's red-dot times and version to updateRedDot with that layout's own spot
                // view.
                if (!TextUtils.equals(itemsBean.getIcon_type(), "ICON") && !TextUtils.isEmpty(itemsBean.getTitle())) {
                    loadIcon(downloadIconMap, itemsBean.getIcon(), R.id.app_widget_download_iv);
                    remoteView.setViewVisibility(R.id.download_appwidget_with_text_layout, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.app_widget_download_no_text_layout, View.GONE);
                    setText(remoteView, R.id.app_widget_download_tv, itemsBean.getTitle());
                    updateRedDot(itemsBean.getRed_dot_start_time(), itemsBean.getRed_dot_end_time(), itemsBean.getRed_dot_version(), "download_1x1", remoteView, R.id.small_icon_red_spot);
                } else {
                    loadIcon(downloadIconMap, itemsBean.getIcon(), R.id.app_widget_download_no_text_iv);
                    remoteView.setViewVisibility(R.id.app_widget_download_no_text_layout, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.download_appwidget_with_text_layout, View.GONE);
                    updateRedDot(itemsBean.getRed_dot_start_time(), itemsBean.getRed_dot_end_time(), itemsBean.getRed_dot_version(), "download_1x1", remoteView, R.id.big_icon_red_spot);
                }
                // Both click targets get the item's deeplink whichever layout is visible,
                // replacing the default link.
                bindClickIntent(remoteView, R.id.download_appwidget_with_text_layout, buildIntent(itemsBean.getDeeplink(), "download_1x1", "home"));
                bindClickIntent(remoteView, R.id.app_widget_download_no_text_iv, buildIntent(itemsBean.getDeeplink(), "download_1x1", "home"));
                WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:update real");
                // The time passed is the current time plus the CMS value
                // cms_app_widget_next_refresh, or plus 0 when it is unset. For example, a current
                // time of 1,000 ms and a value of 3,600,000 gives 3,601,000. The icon map filled
                // by loadIcon is passed along too.
                pushWidget(remoteView, Integer.parseInt(appWidgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, downloadIconMap);
                WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:update");
            } catch (Exception e) {
                // Malformed JSON, a non-numeric widget id, or any other exception in this block is
                // only logged, and no default view is pushed in its place.
                WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:"+e);
            }
        } else {
            // Same default views as updateWidget. This push is outside the try, so a non-numeric
            // id throws to the caller.
            bindClickIntent(remoteView, R.id.download_appwidget_with_text_layout, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
            bindClickIntent(remoteView, R.id.app_widget_download_no_text_iv, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
            pushWidget(remoteView, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            WidgetLogger.appendLog("DownloadAppWidgetManager," + "widgetDataUpdate:update2");
        }
    }
}
