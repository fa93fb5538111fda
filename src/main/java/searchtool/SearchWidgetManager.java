/*
 * Drives the 4x1 search home-screen widget. A lazily created singleton fetches the widget's
 * hot-word data, reports widgets added and removed, and renders RemoteViews through the base
 * manager's pushWidget. updateWidget pushes the default view straight away. Fetched data arrives
 * later at updateWidgetData, which picks the first hot-news title and rebuilds the view around it.
 */
package searchtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;

import java.util.List;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import widgetbase.BaseWidgetManager;
import widget.WidgetDataCallback;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;
import app.widget2.WidgetLogger;

/**
 * The 4x1 search widget: a search box that opens search, showing the first hot word of the widget
 * data (widget id "search") when there is one.
 */
public class SearchWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    @SuppressLint("StaticFieldLeak")
    private static volatile SearchWidgetManager instance;

    /**
     * Uses double-checked locking on the volatile field. Context, base setup and the helper
     * registration all happen before the instance is published, so another thread sees either null
     * or a finished manager. The application context is preferred; the holder's context is used
     * only when that is null.
     */
    public static SearchWidgetManager getInstance() {
        if (instance == null) {
            synchronized (SearchWidgetManager.class) {
                if (instance == null) {
                    Context ctx = AppContextHolder.getContext();
                    SearchWidgetManager manager = new SearchWidgetManager();
                    manager.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
                    manager.setupBase();
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    @Override
    public void requestWidgetData(String id, ResultCallback callback) {
        // The id is ignored; every request fetches the data stored under the fixed name "search".
        new AppWidgetDataFetcher().fetchWidgetContent("search", new WidgetDataCallback(callback));
    }

    @Override
    protected String getWidgetName() {
        return "search";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_search_4x1";
    }

    @Override
    public void onWidgetAdded(String id) {
        new AppWidgetDataFetcher().reportAddWidget("search");
    }

    @Override
    public void onWidgetDeleted(int id) {
        new AppWidgetDataFetcher().reportRemoveWidget("search");
    }

    @Override
    public void updateWidget(String id) {
        RemoteViews rv = buildViews("");
        // The id must be a decimal integer string, because it is parsed into the widget id.
        pushWidget(rv, Integer.parseInt(id), System.currentTimeMillis());
        WidgetLogger.appendLog("SearchWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void updateWidgetData(String id, String widgetId, String data) {
        // Empty or null data pushes the default view, stamped with the current time.
        if (TextUtils.isEmpty(data)) {
            pushWidget(buildViews(""), Integer.parseInt(id), System.currentTimeMillis());
            WidgetLogger.appendLog("SearchWidgetManager,widgetDataUpdate:default");
            return;
        }
        WidgetLogger.appendLog("SearchWidgetManager,widgetDataUpdate:" + data);
        try {
            String word = "";
            AppWidgetDataBean dataBean = JSON.parseObject(data, AppWidgetDataBean.class);
            // Any level of the parsed bean may be missing, so each level is checked in turn. A gap
            // leaves the word empty, and the default view is pushed.
            if (dataBean != null && dataBean.getResult() != null && dataBean.getResult().getData() != null
                    && dataBean.getResult().getData().getHotNews() != null) {
                List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> list =
                        dataBean.getResult().getData().getHotNews().getList();
                if (list != null && !list.isEmpty() && list.get(0).getTitle() != null) {
                    word = list.get(0).getTitle();
                }
            }
            // The time argument is now plus the CMS offset "cms_app_widget_next_refresh", which is
            // 0 when unset. With an offset of 60000 it is one minute ahead.
            pushWidget(buildViews(word), Integer.parseInt(id),
                    System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L));
            WidgetLogger.appendLog("SearchWidgetManager,widgetDataUpdate:set word" + word);
        } catch (Exception e) {
            // A parse or push failure is only logged, and no view is pushed for this update.
            WidgetLogger.appendLog("SearchWidgetManager,widgetDataUpdate:" + e);
        }
    }

    /** The box shows the hot word (or the built-in hint when empty); a tap searches for it. */
    private RemoteViews buildViews(String word) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search);
        // With an empty word, the text stays as the layout defines it.
        if (!TextUtils.isEmpty(word)) {
            setText(rv, R.id.search_text, word);
        }
        // Text and container get the same intent, so a tap anywhere on the box searches for the
        // word.
        bindClickIntent(rv, R.id.search_text, buildSearchIntent(word, "search", "search"));
        bindClickIntent(rv, R.id.widget_search_container, buildSearchIntent(word, "search", "search"));
        return rv;
    }
}
