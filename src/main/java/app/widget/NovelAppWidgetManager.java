/*
 * Drives a 4x2 home-screen widget showing up to four books. requestWidgetData answers with books
 * from the local bookshelf when any exist, and otherwise with remote content fetched through
 * AppWidgetDataFetcher. updateWidgetData turns such JSON into RemoteViews: a non-empty
 * "local_novel" array wins over the remote AppWidgetDataBean list. It hands the views, the
 * requested cover images and the next refresh time to pushWidget. updateWidget rebuilds click
 * targets from RecentBookCache without new data, and the single instance from getInstance holds
 * the context used for the package name and resources.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.compass.page.lifecycle.NullLifecycleCallback;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.RecentBookCache;
import com.alrivik.feature.readingcenter.bookshelf.NovelAppWidgetDataSource;

import java.util.HashMap;
import java.util.List;

import app.widget2.WidgetLogger;
import appcontext.AppContextHolder;
import cms.CmsConfig;
import listener.WidgetCallbackListener;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;

public class NovelAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    /**
     * The static field keeps the manager alive for the process; its context is the application
     * context whenever getApplicationContext returns non-null.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile NovelAppWidgetManager instance;

    /**
     * The name and type id are supplied to BaseWidgetManager; the type id is the same string
     * WidgetRefreshTask passes to WidgetUpdater, so the two must change together.
     */
    @Override
    protected String getWidgetName() {
        return "novel";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_novel_4x2";
    }

    /**
     * setupBase() and the helper registration run before instance is assigned, so no thread sees a
     * manager without them, and registration happens only once.
     */
    public static NovelAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (NovelAppWidgetManager.class) {
                if (instance == null) {
                    Context context = AppContextHolder.getContext();
                    NovelAppWidgetManager manager = new NovelAppWidgetManager();
                    // The application context is used so the long-lived singleton does not keep
                    // whatever context AppContextHolder returned; that context is the fallback
                    // only when there is none.
                    if (context.getApplicationContext() != null) {
                        manager.context = context.getApplicationContext();
                    } else {
                        manager.context = context;
                    }
                    manager.setupBase();
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Answers with data the widget can render: local books when the bookshelf has any, and
     * otherwise remote content. The result reaches callback once on either path, in the shape
     * updateWidgetData expects.
     */
    @Override
    public void requestWidgetData(String widgetId, ResultCallback callback) {

        AppWidgetDataFetcher dataFetcher = new AppWidgetDataFetcher();
        try {
            NovelAppWidgetDataSource dataSource = new NovelAppWidgetDataSource();
            // Asks the bookshelf for at most four recent books as a JSON array string; four
            // matches the number of item slots in the layout.
            String localNovelJson = dataSource.queryRecentBooks(4);
            if (!TextUtils.isEmpty(localNovelJson)) {
                JSONObject resultJsonObject = new JSONObject();
                JSONArray localNovelJsonArray = JSON.parseArray(localNovelJson);
                if (localNovelJsonArray != null && localNovelJsonArray.size() > 0) {
                    resultJsonObject.put("local_novel", localNovelJsonArray);
                    // Local books are reported at once. Remote content is still requested, but
                    // with a NullLifecycleCallback instead of the caller's callback, so the caller
                    // receives only the local result.
                    callback.onResult(resultJsonObject, null);
                    dataFetcher.fetchWidgetContent("novel", new NullLifecycleCallback());
                    return;
                }
            }

        } catch (Exception ignore) {

        }
        // On the remote path JsonResultCallback parses the fetched string and reports an empty
        // JSONObject if parsing fails.
        dataFetcher.fetchWidgetContent("novel", new JsonResultCallback(callback));
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        // Only reports the add event under the "novel" name; no views are pushed here.
        AppWidgetDataFetcher dataFetcher = new AppWidgetDataFetcher();
        dataFetcher.reportAddWidget("novel");
    }

    /**
     * Rebinds click targets without fresh data. The container opens the book-city URL and the
     * shelf item the bookshelf URL, each of the four items gets the "book_link" and "book_name" at
     * the same index of RecentBookCache.books, then every cover and recommend badge is made
     * visible. Entries at indices 0 to 3 must exist.
     */
    @Override
    public void updateWidget(String widgetId) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_novel_layout);

        // This CMS key and its default recur in updateWidgetData, including the empty-slot
        // branches, so a change to either needs repeating in every copy.
        String readUrl = CmsConfig.getString("cms_app_widget_book_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D");
        bindClickIntent(rv, R.id.widget_novel_container, buildIntent(readUrl, "novel", "home"));

        String bookShelfUrl = CmsConfig.getString("cms_app_widget_book_shelf_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D");
        bindClickIntent(rv, R.id.novel_item_book_shelf, buildIntent(bookShelfUrl, "novel", "book_shelf"));

        bindClickIntent(rv, R.id.novel_item_1, buildIntent(RecentBookCache.books.get(0).get("book_link"), "novel", RecentBookCache.books.get(0).get("book_name")));
        bindClickIntent(rv, R.id.novel_item_2, buildIntent(RecentBookCache.books.get(1).get("book_link"), "novel", RecentBookCache.books.get(1).get("book_name")));
        bindClickIntent(rv, R.id.novel_item_3, buildIntent(RecentBookCache.books.get(2).get("book_link"), "novel", RecentBookCache.books.get(2).get("book_name")));
        bindClickIntent(rv, R.id.novel_item_4, buildIntent(RecentBookCache.books.get(3).get("book_link"), "novel", RecentBookCache.books.get(3).get("book_name")));
        rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
        rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
        // widgetId must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException, which nothing here catches. The third argument is the plain
        // current time, where updateWidgetData adds cms_app_widget_next_refresh.
        pushWidget(rv, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        // widgetId is not used; only the removal is reported under the "novel" name.
        AppWidgetDataFetcher dataFetcher = new AppWidgetDataFetcher();
        dataFetcher.reportRemoveWidget("novel");
    }


    /**
     * Renders a data JSON string into the widget. Container and shelf click targets are bound
     * first, then empty input returns. Exceptions in parsing, binding or id conversion are logged
     * and swallowed by the final catch, so a bad payload never propagates to the caller.
     */
    @Override
    public void updateWidgetData(String widgetId, String widgetVersion, String widgetDataJson) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_novel_layout);
        String readUrl = CmsConfig.getString("cms_app_widget_book_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D");
        bindClickIntent(rv, R.id.widget_novel_container, buildIntent(readUrl, "novel", "home"));

        String bookShelfUrl = CmsConfig.getString("cms_app_widget_book_shelf_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookshelf&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D");
        bindClickIntent(rv, R.id.novel_item_book_shelf, buildIntent(bookShelfUrl, "novel", "book_shelf"));


        // With empty data the views bound above are dropped, since pushWidget is never called for
        // this rv.
        if (TextUtils.isEmpty(widgetDataJson)) {
            return;
        }
        WidgetLogger.appendLog("NovelAppWidgetManager,widgetDataUpdate:" + widgetDataJson);
        try {
            JSONObject resultJsonObject = JSON.parseObject(widgetDataJson);
            // Books from the local bookshelf take precedence over remote recommendations
            if (resultJsonObject.containsKey("local_novel")) {
                JSONArray localNovelJsonArray = resultJsonObject.getJSONArray("local_novel");
                if (localNovelJsonArray != null && localNovelJsonArray.size() > 0) {
                    // Cover images requested through loadIcon are gathered here, keyed by view
                    // id, and passed to pushWidget together with the views.
                    HashMap<Integer, Object> bitmapMap = new HashMap<Integer, Object>();

                    // Slot 1 is always filled on this path because the array was checked to be
                    // non-empty; slots 2 to 4 each depend on the array size.
                    JSONObject bookItemJsonObject = localNovelJsonArray.getJSONObject(0);
                    setText(rv, R.id.novel_item_content_1, bookItemJsonObject.getString("title"));
                    bindClickIntent(rv, R.id.novel_item_1, buildIntent(bookItemJsonObject.getString("deepLink"), "novel", bookItemJsonObject.getString("title")));
                    rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
                    // An empty or missing cover sets the bundled default bitmap on rv at once
                    // instead of going through bitmapMap. The cast assumes that drawable resource
                    // loads as a BitmapDrawable.
                    if (TextUtils.isEmpty(bookItemJsonObject.getString("cover"))) {
                        setImageBitmap(rv, R.id.novel_item_cover_1, ((BitmapDrawable) context.getResources().
                                getDrawable(R.drawable.app_widget_novel_cover_default)).getBitmap());
                    } else {
                        loadIcon(bitmapMap, bookItemJsonObject.getString("cover"), R.id.novel_item_cover_1);
                    }
                    // getBooleanValue yields false for a missing or null "isRecommend", so such a
                    // book hides its badge. INVISIBLE keeps the badge's space in the layout, so
                    // the item does not shift.
                    if (bookItemJsonObject.getBooleanValue("isRecommend")) {
                        rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
                    } else {
                        rv.setViewVisibility(R.id.novel_item_commend_1, View.INVISIBLE);
                    }

                    // Example: with a two-book array, slots 1 and 2 are filled from JSON. Slots 3
                    // and 4 take their else branches, which clear the text, hide cover and badge,
                    // and point the click at the book-city home URL.
                    if (localNovelJsonArray.size() > 1) {
                        bookItemJsonObject = localNovelJsonArray.getJSONObject(1);
                        setText(rv, R.id.novel_item_content_2, bookItemJsonObject.getString("title"));
                        bindClickIntent(rv, R.id.novel_item_2, buildIntent(bookItemJsonObject.getString("deepLink"), "novel", bookItemJsonObject.getString("title")));
                        rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
                        if (TextUtils.isEmpty(bookItemJsonObject.getString("cover"))) {
                            setImageBitmap(rv, R.id.novel_item_cover_2, ((BitmapDrawable) context.getResources().
                                    getDrawable(R.drawable.app_widget_novel_cover_default)).getBitmap());
                        } else {
                            loadIcon(bitmapMap, bookItemJsonObject.getString("cover"), R.id.novel_item_cover_2);
                        }
                        if (bookItemJsonObject.getBooleanValue("isRecommend")) {
                            rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
                        } else {
                            rv.setViewVisibility(R.id.novel_item_commend_2, View.INVISIBLE);
                        }
                    } else {
                        // Empty slot: an empty title, a click to the book-city home and hidden
                        // images, bound with the same key and default as the container.
                        setText(rv, R.id.novel_item_content_2, "");
                        bindClickIntent(rv, R.id.novel_item_2, buildIntent(CmsConfig.getString("cms_app_widget_book_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home"));
                        rv.setViewVisibility(R.id.novel_item_cover_2, View.INVISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_2, View.INVISIBLE);
                    }

                    if (localNovelJsonArray.size() > 2) {
                        bookItemJsonObject = localNovelJsonArray.getJSONObject(2);
                        setText(rv, R.id.novel_item_content_3, bookItemJsonObject.getString("title"));
                        bindClickIntent(rv, R.id.novel_item_3, buildIntent((bookItemJsonObject.getString("deepLink")), "novel", bookItemJsonObject.getString("title")));
                        rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
                        if (TextUtils.isEmpty(bookItemJsonObject.getString("cover"))) {
                            setImageBitmap(rv, R.id.novel_item_cover_3, ((BitmapDrawable) context.getResources().
                                    getDrawable(R.drawable.app_widget_novel_cover_default)).getBitmap());
                        } else {
                            loadIcon(bitmapMap, bookItemJsonObject.getString("cover"), R.id.novel_item_cover_3);
                        }
                        if (bookItemJsonObject.getBooleanValue("isRecommend")) {
                            rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
                        } else {
                            rv.setViewVisibility(R.id.novel_item_commend_3, View.INVISIBLE);
                        }
                    } else {
                        setText(rv, R.id.novel_item_content_3, "");
                        bindClickIntent(rv, R.id.novel_item_3, buildIntent(CmsConfig.getString("cms_app_widget_book_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home"));
                        rv.setViewVisibility(R.id.novel_item_cover_3, View.INVISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_3, View.INVISIBLE);
                    }

                    if (localNovelJsonArray.size() > 3) {
                        bookItemJsonObject = localNovelJsonArray.getJSONObject(3);
                        setText(rv, R.id.novel_item_content_4, bookItemJsonObject.getString("title"));
                        bindClickIntent(rv, R.id.novel_item_4, buildIntent(bookItemJsonObject.getString("deepLink"), "novel", bookItemJsonObject.getString("title")));
                        rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
                        if (TextUtils.isEmpty(bookItemJsonObject.getString("cover"))) {
                            setImageBitmap(rv, R.id.novel_item_cover_4, ((BitmapDrawable) context.getResources().
                                    getDrawable(R.drawable.app_widget_novel_cover_default)).getBitmap());
                        } else {
                            loadIcon(bitmapMap, bookItemJsonObject.getString("cover"), R.id.novel_item_cover_4);
                        }
                        if (bookItemJsonObject.getBooleanValue("isRecommend")) {
                            rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
                        } else {
                            rv.setViewVisibility(R.id.novel_item_commend_4, View.INVISIBLE);
                        }
                    } else {
                        setText(rv, R.id.novel_item_content_4, "");
                        bindClickIntent(rv, R.id.novel_item_4, buildIntent(CmsConfig.getString("cms_app_widget_book_url", "http://www.bookcity.example?qk_biz=novel&qk_module=bookcity&qk_params=%7B%22routeFrom%22%3A%22desktop_card%22%7D"), "novel", "home"));
                        rv.setViewVisibility(R.id.novel_item_cover_4, View.INVISIBLE);
                        rv.setViewVisibility(R.id.novel_item_commend_4, View.INVISIBLE);
                    }

                    // Parsing the id inside the try means a non-numeric widgetId is logged rather
                    // than thrown. The refresh time is now plus cms_app_widget_next_refresh,
                    // defaulting to 0; a configured 3600000 gives now plus one hour in
                    // milliseconds.
                    int id = Integer.parseInt(widgetId);
                    long nowTime = System.currentTimeMillis();
                    pushWidget(rv, id, nowTime + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, bitmapMap);
                    WidgetLogger.appendLog("NovelAppWidgetManager,widgetDataUpdate:update local data");
                    // Returning here keeps the remote parse below from running on a payload
                    // already rendered from local books.
                    return;
                }
            }
            // Reached when "local_novel" is absent or empty. A null anywhere along result, data,
            // novelData and list, or an empty list, returns without pushing.
            AppWidgetDataBean dataBean = JSON.parseObject(widgetDataJson, AppWidgetDataBean.class);
            if (dataBean == null || dataBean.getResult() == null || dataBean.getResult().getData() == null ||
                    dataBean.getResult().getData().getNovelData() == null
                    || dataBean.getResult().getData().getNovelData().getList() == null || dataBean.getResult().getData().getNovelData().getList().size() <= 0) {
                return;
            }
            List<AppWidgetDataBean.ResultBean.DataBean.NovelDataBean.ListBean> bookList = dataBean.getResult().getData().getNovelData().getList();
            HashMap<Integer, Object> bitmapMap = new HashMap<Integer, Object>();
            // Unlike the local path, each cover goes through loadIcon with no default fallback and
            // each badge is shown. Slots beyond the list size get no calls on rv at all, so a
            // one-book list binds only slot 1 besides the container and shelf.
            setText(rv, R.id.novel_item_content_1, bookList.get(0).getBookName());
            bindClickIntent(rv, R.id.novel_item_1, buildIntent(bookList.get(0).getJumpUrl(), "novel", bookList.get(0).getBookName()));
            loadIcon(bitmapMap, bookList.get(0).getCover(), R.id.novel_item_cover_1);
            rv.setViewVisibility(R.id.novel_item_cover_1, View.VISIBLE);
            rv.setViewVisibility(R.id.novel_item_commend_1, View.VISIBLE);
            if (bookList.size() > 1) {
                setText(rv, R.id.novel_item_content_2, bookList.get(1).getBookName());
                bindClickIntent(rv, R.id.novel_item_2, buildIntent(bookList.get(1).getJumpUrl(), "novel", bookList.get(1).getBookName()));
                loadIcon(bitmapMap, bookList.get(1).getCover(), R.id.novel_item_cover_2);
                rv.setViewVisibility(R.id.novel_item_cover_2, View.VISIBLE);
                rv.setViewVisibility(R.id.novel_item_commend_2, View.VISIBLE);
            }
            if (bookList.size() > 2) {
                setText(rv, R.id.novel_item_content_3, bookList.get(2).getBookName());
                bindClickIntent(rv, R.id.novel_item_3, buildIntent(bookList.get(2).getJumpUrl(), "novel", bookList.get(2).getBookName()));
                loadIcon(bitmapMap, bookList.get(2).getCover(), R.id.novel_item_cover_3);
                rv.setViewVisibility(R.id.novel_item_cover_3, View.VISIBLE);
                rv.setViewVisibility(R.id.novel_item_commend_3, View.VISIBLE);
            }
            if (bookList.size() > 3) {
                setText(rv, R.id.novel_item_content_4, bookList.get(3).getBookName());
                bindClickIntent(rv, R.id.novel_item_4, buildIntent(bookList.get(3).getJumpUrl(), "novel", bookList.get(3).getBookName()));
                loadIcon(bitmapMap, bookList.get(3).getCover(), R.id.novel_item_cover_4);
                rv.setViewVisibility(R.id.novel_item_cover_4, View.VISIBLE);
                rv.setViewVisibility(R.id.novel_item_commend_4, View.VISIBLE);
            }
            int id = Integer.parseInt(widgetId);
            long nowTime = System.currentTimeMillis();
            // Uses the same id parsing and refresh delay as the local path; a
            // NumberFormatException here goes to the catch below.
            pushWidget(rv, id, nowTime + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, bitmapMap);
            WidgetLogger.appendLog("NovelAppWidgetManager,widgetDataUpdate:update remote data");
        } catch (Exception e) {
            // Syntax errors, failed casts and bad ids all end here and are only logged; when the
            // exception comes before pushWidget, nothing is shown for this update.
            WidgetLogger.appendLog("NovelAppWidgetManager,widgetDataUpdate:" + e);
        }
    }
}
