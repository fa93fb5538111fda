/*
 * Drives a 4x1 home-screen search widget made of a search box and four tool buttons. updateWidget
 * draws a built-in default state, requestWidgetData asks for content under the fixed "search1"
 * key, and updateWidgetData parses the returned JSON with fastjson to fill in the search box title
 * and the tool names, icons and links, using built-in values where parts are missing.
 * onWidgetAdded and onWidgetDeleted report the add and remove under that same key. Each drawing
 * path builds a fresh RemoteViews from the same layout and passes it to pushWidget with the widget
 * id parsed from a string, so the id must be a decimal integer or Integer.parseInt throws.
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

import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import widgetbase.BaseWidgetManager;
import widget.WidgetDataCallback;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;
import app.widget2.WidgetLogger;

/**
 * Serves as both the widget manager and its own callback listener; getInstance is the path that
 * sets the inherited context field and runs setupBase before the object is handed out.
 */
public class SearchToolAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    /**
     * The lint warning is suppressed because this static field holds an object carrying a Context;
     * getInstance stores the application context when one is available, and that context lives as
     * long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SearchToolAppWidgetManager instance;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from each building a manager.
     */
    public static SearchToolAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (SearchToolAppWidgetManager.class) {
                if (instance == null) {
                    Context ctx = AppContextHolder.getContext();
                    SearchToolAppWidgetManager manager = new SearchToolAppWidgetManager();
                    // Prefers the application context so the singleton does not hold on to an
                    // Activity or Service; it falls back to the holder's own context only if
                    // getApplicationContext returns null.
                    if (ctx.getApplicationContext() != null) {
                        manager.context = ctx.getApplicationContext();
                    } else {
                        manager.context = ctx;
                    }
                    // setupBase runs after context is assigned, so it can rely on it; both this
                    // call and the registry registration happen once per process, when the
                    // singleton is first built.
                    manager.setupBase();
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    // Published only after setupBase() and the registry call finish; with the
                    // volatile field, other threads never see a half-set-up manager.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    @Override
    public void requestWidgetData(String id, ResultCallback callback) {
        AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        // Data is always requested under the fixed "search1" key; the given callback is wrapped in
        // WidgetDataCallback.
        fetcher.fetchWidgetContent("search1", new WidgetDataCallback(callback));
    }

    @Override
    protected String getWidgetName() {
        return "search_tool";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_search_tool_4x1";
    }

    @Override
    public void onWidgetAdded(String id) {
        AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        // Uses the same fixed "search1" key as requestWidgetData.
        fetcher.reportAddWidget("search1");
    }

    @Override
    public void updateWidget(String id) {
        // Default state with no fetched data: an empty search query and the four built-in tool
        // labels and links. No icons are loaded here, unlike updateWidgetData.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_search_with_tool);
        // The search text and the whole container are given the same intent, so tapping either one
        // starts the same empty search.
        bindClickIntent(rv, R.id.search_text, buildSearchIntent("", "search1", "search"));
        bindClickIntent(rv, R.id.widget_search_tool_container, buildSearchIntent("", "search1", "search"));
        setText(rv, R.id.search_tool_text_1, "书签");
        setText(rv, R.id.search_tool_text_2, "问AI");
        setText(rv, R.id.search_tool_text_3, "扫描");
        setText(rv, R.id.search_tool_text_4, "网盘");

        // Each built-in tool link is passed the "search1" key and its label. The same four URLs
        // appear again in both fallback branches of updateWidgetData, so changing one link means
        // changing all three copies.
        bindClickIntent(rv, R.id.search_tool_1, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "search1",  "书签"));
        bindClickIntent(rv, R.id.search_tool_2, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m2_askai%22%7D", "search1",  "问AI"));
        bindClickIntent(rv, R.id.search_tool_3, buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapp.example%2Fapps%2FYOUR_APP_ID%2Froutes%2FYOUR_ROUTE_ID%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "search1",  "扫描"));
        bindClickIntent(rv, R.id.search_tool_4, buildIntent("https://www.browser.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22appdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D", "search1",  "网盘"));
        // The time passed here is just the current time, whereas the data path in updateWidgetData
        // adds the configured refresh interval.
        pushWidget(rv, Integer.parseInt(id), System.currentTimeMillis());
        WidgetLogger.appendLog("SearchToolAppWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void onWidgetDeleted(int id) {
        new AppWidgetDataFetcher().reportRemoveWidget("search1");
    }

    @Override
    public void updateWidgetData(String id, String widgetId, String data) {
        // Three outcomes: non-empty data is parsed and drawn; any exception while parsing or
        // drawing is caught and logged; empty or null data (TextUtils.isEmpty covers both) draws
        // the built-in defaults.
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_search_with_tool);
        if (!TextUtils.isEmpty(data)) {
            WidgetLogger.appendLog("SearchToolAppWidgetManager,widgetDataUpdate:" + data);
            try {
                // fastjson maps the JSON onto the nested bean; the result and each nested level
                // are null-checked below rather than assumed.
                AppWidgetDataBean dataBean = JSON.parseObject(data, AppWidgetDataBean.class);
                List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> listBeans = null;
                // Walks result.data.hotNews.list, checking every level for null and the list for
                // at least one entry, so get(0) below cannot go out of range. Only the first title
                // is used: it becomes the search text and the query for both search intents.
                // Example: a list of three entries shows and searches the first title, and an
                // empty list takes the else branch.
                if (dataBean != null && dataBean.getResult() != null && dataBean.getResult().getData() != null && dataBean.getResult().getData().getHotNews() != null && dataBean.getResult().getData().getHotNews().getList() != null && dataBean.getResult().getData().getHotNews().getList().size() > 0) {
                    listBeans = dataBean.getResult().getData().getHotNews().getList();
                    WidgetLogger.appendLog("SearchToolAppWidgetManager,widgetDataUpdate:set word" + (listBeans.get(0).getTitle() != null ? listBeans.get(0).getTitle() : ""));
                    setText(rv, R.id.search_text, listBeans.get(0).getTitle());
                    bindClickIntent(rv, R.id.search_text, buildSearchIntent(listBeans.get(0).getTitle(), "search1", "search"));
                    bindClickIntent(rv, R.id.widget_search_tool_container, buildSearchIntent(listBeans.get(0).getTitle(), "search1", "search"));
                } else {
                    // With no title, setText is not called for the search text, so it keeps the
                    // layout's own value, and both taps open an empty search.
                    bindClickIntent(rv, R.id.search_text, buildSearchIntent("", "search1", "search"));
                    bindClickIntent(rv, R.id.widget_search_tool_container, buildSearchIntent("", "search1", "search"));
                }
                List<AppWidgetDataBean.ResultBean.ConfigBean.Search1Bean.ItemsBean.ToolsBean> toolsBeans = null;
                // Filled by loadIcon, keyed by the image view id, then passed to
                // pushWidget.
                HashMap<Integer, Object> bitmaps = new HashMap<Integer, Object>();
                // Walks result.config.search1[0].items[0].tools, requiring each list to be
                // non-null and non-empty. Only the first search1 entry and its first item are
                // read, and tools past the fourth are ignored.
                if (dataBean != null && dataBean.getResult() != null && dataBean.getResult().getConfig() != null && dataBean.getResult().getConfig().getSearch1() != null && dataBean.getResult().getConfig().getSearch1().size() > 0 && dataBean.getResult().getConfig().getSearch1().get(0).getItems() != null && dataBean.getResult().getConfig().getSearch1().get(0).getItems().size() > 0 && dataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools() != null && dataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools().size() > 0) {
                    toolsBeans = dataBean.getResult().getConfig().getSearch1().get(0).getItems().get(0).getTools();
                    // Each label falls back to its built-in text when the tools list is shorter.
                    // Example: with two tools, slots 1 and 2 show their configured names, and
                    // slots 3 and 4 show the defaults.
                    setText(rv, R.id.search_tool_text_1, toolsBeans.size() > 0 ? toolsBeans.get(0).getName() : "书签");
                    setText(rv, R.id.search_tool_text_2, toolsBeans.size() > 1 ? toolsBeans.get(1).getName() : "问AI");
                    setText(rv, R.id.search_tool_text_3, toolsBeans.size() > 2 ? toolsBeans.get(2).getName() : "扫描");
                    setText(rv, R.id.search_tool_text_4, toolsBeans.size() > 3 ? toolsBeans.get(3).getName() : "网盘");
                    // Icons and links have no built-in fallback. Example: with two tools, slots 3
                    // and 4 get no loadIcon call and no click intent on this RemoteViews, even
                    // though their labels were set above.
                    if (toolsBeans.size() > 0) {
                        loadIcon(bitmaps, toolsBeans.get(0).getIcon(), R.id.search_tool_image_1);
                    }
                    if (toolsBeans.size() > 1) {
                        loadIcon(bitmaps, toolsBeans.get(1).getIcon(), R.id.search_tool_image_2);
                    }
                    if (toolsBeans.size() > 2) {
                        loadIcon(bitmaps, toolsBeans.get(2).getIcon(), R.id.search_tool_image_3);
                    }
                    if (toolsBeans.size() > 3) {
                        loadIcon(bitmaps, toolsBeans.get(3).getIcon(), R.id.search_tool_image_4);
                    }
                    if (toolsBeans.size() > 0) {
                        bindClickIntent(rv, R.id.search_tool_1, buildIntent(toolsBeans.get(0).getUrl(), "search1",  toolsBeans.get(0).getName()));
                    }
                    if (toolsBeans.size() > 1) {
                        bindClickIntent(rv, R.id.search_tool_2, buildIntent(toolsBeans.get(1).getUrl(), "search1",  toolsBeans.get(1).getName()));
                    }
                    if (toolsBeans.size() > 2) {
                        bindClickIntent(rv, R.id.search_tool_3, buildIntent(toolsBeans.get(2).getUrl(), "search1",  toolsBeans.get(2).getName()));
                    }
                    if (toolsBeans.size() > 3) {
                        bindClickIntent(rv, R.id.search_tool_4, buildIntent(toolsBeans.get(3).getUrl(),"search1",  toolsBeans.get(3).getName()));
                    }
                } else {
                    // Without a tools config, all four slots get the built-in links, but no label
                    // is set on this path, so the labels stay as the layout defines them.
                    bindClickIntent(rv, R.id.search_tool_1, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "search1",  "书签"));
                    bindClickIntent(rv, R.id.search_tool_2, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m2_askai%22%7D", "search1",  "问AI"));
                    bindClickIntent(rv, R.id.search_tool_3, buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapp.example%2Fapps%2FYOUR_APP_ID%2Froutes%2FYOUR_ROUTE_ID%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "search1",  "扫描"));
                    bindClickIntent(rv, R.id.search_tool_4, buildIntent("https://www.browser.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22appdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D", "search1",  "网盘"));
                }
                // This point is reached whichever of the two config blocks were present. If the
                // CMS value is absent, the default of 0 makes the next refresh time equal to now.
                WidgetLogger.appendLog("SearchToolAppWidgetManager,widgetDataUpdate:update");
                // next refresh time is now plus the configured refresh interval
                pushWidget(rv, Integer.parseInt(id), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, bitmaps);
            } catch (Exception e) {
                // Catches fastjson parse errors and a non-numeric id alike; pushWidget is not
                // called on this path.
                WidgetLogger.appendLog("SearchToolAppWidgetManager,widgetDataUpdate:" + e);
            }
        } else {
            // Empty data gets the built-in search intents, labels and links, pushed with the
            // current time and no refresh interval.
            bindClickIntent(rv, R.id.search_text, buildSearchIntent("", "search1", "search"));
            bindClickIntent(rv, R.id.widget_search_tool_container, buildSearchIntent("", "search1", "search"));
            setText(rv, R.id.search_tool_text_1, "书签");
            setText(rv, R.id.search_tool_text_2, "问AI");
            setText(rv, R.id.search_tool_text_3, "扫描");
            setText(rv, R.id.search_tool_text_4, "网盘");

            bindClickIntent(rv, R.id.search_tool_1, buildIntent("http://www.browser.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "search1",  "书签"));
            bindClickIntent(rv, R.id.search_tool_2, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m2_askai%22%7D", "search1",  "chat"));
            bindClickIntent(rv, R.id.search_tool_3, buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapp.example%2Fapps%2FYOUR_APP_ID%2Froutes%2FYOUR_ROUTE_ID%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D", "search1",  "扫描"));
            bindClickIntent(rv, R.id.search_tool_4, buildIntent("https://www.browser.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22appdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D", "search1",  "网盘"));
            // Here Integer.parseInt sits outside any try, so a non-numeric id throws
            // NumberFormatException to the caller.
            pushWidget(rv, Integer.parseInt(id), System.currentTimeMillis());
            WidgetLogger.appendLog("SearchToolAppWidgetManager,widgetDataUpdate:updat2");
        }
    }
}
