/*
 * Builds and pushes a 4x1 home-screen widget that shows today's month and day as bitmaps drawn in
 * a bundled font, plus up to three hot-search entries. Data requests go through
 * AppWidgetDataFetcher with the "search_rank" key, and HotListDataCallback turns each raw answer
 * into a JSONObject. updateWidgetData renders a JSON string, falling back to cached data or to an
 * error row. updateWidget and updateWidgetTime render only the date and the container click. Each
 * method builds a fresh RemoteViews from the same layout and hands it to pushWidget with a
 * timestamp. Obtain the manager through getInstance, which sets its context and runs setupBase
 * before publishing it.
 */
package app.widget.hotlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataBean;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;

import java.util.Calendar;
import java.util.List;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import listener.WidgetCallbackListener;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import widgetdata.WidgetDataLoader;
import app.widget2.WidgetLogger;

/**
 * 热点小组件数据构建业务管理类
 */
public class HotListAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    /**
     * Holds the application context where one is available, which is why the static-field lint
     * warning is suppressed. Being volatile lets the unlocked first check in getInstance see a
     * fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HotListAppWidgetManager instance;

    /**
     * Rounds to the nearest whole pixel by adding 0.5 before truncating: at density 2.75, 18dp
     * gives 49.5, plus 0.5 is 50.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Double-checked lazy creation: the inner null test stops a thread that waited on the lock
     * from building a second instance. The field is assigned only after the context is set,
     * setupBase has run and an AppWidgetHelper is registered, so callers never get a
     * half-initialized manager and this registration runs only once.
     */
    public static HotListAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (HotListAppWidgetManager.class) {
                if (instance == null) {
                    Context context = AppContextHolder.getContext();
                    HotListAppWidgetManager mm = new HotListAppWidgetManager();
                    // Falls back to the holder's context itself when it reports no application
                    // context.
                    if (context.getApplicationContext() != null) {
                        mm.context = context.getApplicationContext();
                    } else {
                        mm.context = context;
                    }
                    mm.setupBase();
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    instance = mm;
                }
            }
        }
        return instance;
    }

    @Override
    protected String getWidgetName() {
        return "hot_list";
    }

    @Override
    protected String getWidgetTypeId() {
        // The same id is the cache key read in updateWidgetData and the type HotListRefreshTask
        // asks WidgetUpdater to refresh.
        return "widget_hot_list_4x1";
    }


    @Override
    public void requestWidgetData(String type, ResultCallback callback) {
        // The type argument is ignored: every request asks for "search_rank", and the raw answer
        // reaches the callback through HotListDataCallback.
        new AppWidgetDataFetcher().fetchWidgetContent("search_rank",
                new HotListDataCallback(callback));
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        // Add and remove reports both send only the "search_rank" key, not the widget id.
        new AppWidgetDataFetcher().reportAddWidget("search_rank");
    }


    @Override
    public void onWidgetDeleted(int widgetId) {
        new AppWidgetDataFetcher().reportRemoveWidget("search_rank");
    }

    /**
     * Renders the date and container click with all nine row text fields set empty, then pushes
     * with the current time. widgetId must be a decimal integer string, or parseInt throws.
     */
    @Override
    public void updateWidget(String widgetId) {
        // 构造RemoteViews对象，可更新应用的widget
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3. The check below then pads
        // it to "03", so the bitmap always gets two digits.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }

        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        // 设置小组件时间
        Bitmap monthBitmap = createNumberBitmap(monthStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_m, monthBitmap);
        Bitmap dayBitmap = createNumberBitmap(dayStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_d, dayBitmap);
        //设置热榜点击跳转连接
        String url = CmsConfig.getString("cms_app_widget_hot_list_url", "https://hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        // A tap anywhere in the container opens the CMS-configured page, or the default URL,
        // tagged with "hot_list" and "home".
        Intent intent = buildIntent(url, "hot_list", "home");
        bindClickIntent(remoteViews, R.id.widget_hot_list_container, intent);
        setText(remoteViews, R.id.hot_list_item_num_1, "");
        setText(remoteViews, R.id.hot_list_item_num_2, "");
        setText(remoteViews, R.id.hot_list_item_num_3, "");
        setText(remoteViews, R.id.hot_list_item_count_1, "");
        setText(remoteViews, R.id.hot_list_item_count_2, "");
        setText(remoteViews, R.id.hot_list_item_count_3, "");
        setText(remoteViews, R.id.hot_list_item_content_1, "");
        setText(remoteViews, R.id.hot_list_item_content_2, "");
        setText(remoteViews, R.id.hot_list_item_content_3, "");
        pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    /**
     * Same date and container click as updateWidget, but it sets no row text at all.
     */
    @Override
    public void updateWidgetTime(String widgetId) {
        // 构造RemoteViews对象，可更新应用的widget
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        Bitmap monthBitmap = createNumberBitmap(monthStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_m, monthBitmap);
        Bitmap dayBitmap = createNumberBitmap(dayStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_d, dayBitmap);

        //设置热榜点击跳转连接
        String url = CmsConfig.getString("cms_app_widget_hot_list_url", "https://hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        Intent intent = buildIntent(url, "hot_list", "home");
        bindClickIntent(remoteViews, R.id.widget_hot_list_container, intent);
        pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }


    /**
     * 更新小组件
     *
     * @param widgetId 小组件id
     */
    @Override
    public void updateWidgetData(String widgetId, String type, String result) {
        // 构造RemoteViews对象，可更新应用的widget
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_hot_list);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }

        String dayStr = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        Bitmap monthBitmap = createNumberBitmap(monthStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_m, monthBitmap);
        Bitmap dayBitmap = createNumberBitmap(dayStr);
        setImageBitmap(remoteViews, R.id.hot_list_title_d, dayBitmap);

        //设置热榜点击跳转连接
        String url = CmsConfig.getString("cms_app_widget_hot_list_url", "https://hotlist.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=desktop_card");
        Intent intent = buildIntent(url, "hot_list", "home");
        bindClickIntent(remoteViews, R.id.widget_hot_list_container, intent);

        // The cache is read only when result is empty. A non-empty result whose list turns out
        // empty therefore gets the error row, not cached data.
        String oldResult = "";
        if (TextUtils.isEmpty(result)) {
            oldResult = WidgetDataLoader.getInstance(context).getCachedData("widget_hot_list_4x1");
        }

        // There is neither fresh nor cached data: hide hot_list_item_2, show the error view with
        // its fixed text, blank every row and push now.
        if (TextUtils.isEmpty(result) && TextUtils.isEmpty(oldResult)) {
            remoteViews.setViewVisibility(R.id.hot_list_item_2, View.GONE);
            remoteViews.setViewVisibility(R.id.hot_list_item_error, View.VISIBLE);
            setText(remoteViews, R.id.hot_list_item_num_1, "");
            setText(remoteViews, R.id.hot_list_item_num_2, "");
            setText(remoteViews, R.id.hot_list_item_num_3, "");
            setText(remoteViews, R.id.hot_list_item_count_1, "");
            setText(remoteViews, R.id.hot_list_item_count_2, "");
            setText(remoteViews, R.id.hot_list_item_count_3, "");
            setText(remoteViews, R.id.hot_list_item_content_1, "");
            setText(remoteViews, R.id.hot_list_item_content_2, "");
            setText(remoteViews, R.id.hot_list_item_content_3, "");
            setText(remoteViews, R.id.hot_list_item_content_error, "实时热点尽在示例热搜");
            pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogger.appendLog("HotListAppWidgetManager" + "," + "widgetDataUpdate:" + "update2" + "widgetId:" + widgetId);
            return;
        }

        WidgetLogger.appendLog("HotListAppWidgetManager" + "," + "widgetDataUpdate:" + "widgetId:" + widgetId + "data:" + result);
        try {
            AppWidgetDataBean appWidgetInfo = null;
            // A malformed string throws here, and the catch below only logs it, so nothing is
            // pushed in that case.
            if (!TextUtils.isEmpty(result)) {
                appWidgetInfo = JSON.parseObject(result, AppWidgetDataBean.class);
            }
            // oldResult is non-empty only when result was empty, so in practice this branch uses
            // the cache whenever no fresh data arrived.
            if ((appWidgetInfo == null || appWidgetInfo.getResult() == null || appWidgetInfo.getResult().getData() == null || appWidgetInfo.getResult().getData().getHotNews() == null || appWidgetInfo.getResult().getData().getHotNews().getList() == null || appWidgetInfo.getResult().getData().getHotNews().getList().size() == 0) && !TextUtils.isEmpty(oldResult)) {
                appWidgetInfo = JSON.parseObject(oldResult, AppWidgetDataBean.class);
            }
            // Checked again after the fallback, because the cached JSON may also lack the nested
            // list. The layout then matches the no-data case above.
            if (appWidgetInfo == null || appWidgetInfo.getResult() == null || appWidgetInfo.getResult().getData() == null || appWidgetInfo.getResult().getData().getHotNews() == null || appWidgetInfo.getResult().getData().getHotNews().getList() == null || appWidgetInfo.getResult().getData().getHotNews().getList().size() <= 0) {
                remoteViews.setViewVisibility(R.id.hot_list_item_2, View.GONE);
                remoteViews.setViewVisibility(R.id.hot_list_item_error, View.VISIBLE);
                setText(remoteViews, R.id.hot_list_item_num_1, "");
                setText(remoteViews, R.id.hot_list_item_num_2, "");
                setText(remoteViews, R.id.hot_list_item_num_3, "");
                setText(remoteViews, R.id.hot_list_item_count_1, "");
                setText(remoteViews, R.id.hot_list_item_count_2, "");
                setText(remoteViews, R.id.hot_list_item_count_3, "");
                setText(remoteViews, R.id.hot_list_item_content_1, "");
                setText(remoteViews, R.id.hot_list_item_content_2, "");
                setText(remoteViews, R.id.hot_list_item_content_3, "");
                setText(remoteViews, R.id.hot_list_item_content_error, "实时热点尽在示例热搜");
                WidgetLogger.appendLog("HotListAppWidgetManager" + "," + "widgetDataUpdate:" + "update1" + "widgetId:" + widgetId);
                pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
                return;
            }
            // A usable list reverses the error layout by showing hot_list_item_2 and hiding the
            // error view.
            remoteViews.setViewVisibility(R.id.hot_list_item_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.hot_list_item_error, View.GONE);
            List<AppWidgetDataBean.ResultBean.DataBean.HotNewsBean.ListBean> hotNewsBeans;
            hotNewsBeans = appWidgetInfo.getResult().getData().getHotNews().getList();
            // Entry 0 is known to exist after the size check above. Rows two and three are set
            // only when the list is long enough, so a one-entry list sets no text or click for
            // them.
            setText(remoteViews, R.id.hot_list_item_num_1, "01");
            setText(remoteViews, R.id.hot_list_item_content_1, hotNewsBeans.get(0).getTitle());
            setText(remoteViews, R.id.hot_list_item_count_1, hotNewsBeans.get(0).getHot());
            String webUrl0 = hotNewsBeans.get(0).getUrl();
            // Each row opens its own entry URL tagged "item", separate from the container's "home"
            // click.
            Intent webIntent0 = buildIntent(webUrl0, "hot_list", "item");
            bindClickIntent(remoteViews, R.id.hot_list_item_1, webIntent0);
            if (hotNewsBeans.size() > 1) {
                setText(remoteViews, R.id.hot_list_item_num_2, "02");
                setText(remoteViews, R.id.hot_list_item_content_2, hotNewsBeans.get(1).getTitle());
                setText(remoteViews, R.id.hot_list_item_count_2, hotNewsBeans.get(1).getHot());
                String webUrl1 = hotNewsBeans.get(1).getUrl();
                Intent webIntent1 = buildIntent(webUrl1, "hot_list", "item");
                bindClickIntent(remoteViews, R.id.hot_list_item_2, webIntent1);
            }
            if (hotNewsBeans.size() > 2) {
                setText(remoteViews, R.id.hot_list_item_num_3, "03");
                setText(remoteViews, R.id.hot_list_item_content_3, hotNewsBeans.get(2).getTitle());
                setText(remoteViews, R.id.hot_list_item_count_3, hotNewsBeans.get(2).getHot());
                String webUrl2 = hotNewsBeans.get(2).getUrl();
                Intent webIntent2 = buildIntent(webUrl2, "hot_list", "item");
                bindClickIntent(remoteViews, R.id.hot_list_item_3, webIntent2);
            }
            WidgetLogger.appendLog("HotListAppWidgetManager" + "," + "widgetDataUpdate:" + "updatewidgetId:" + widgetId);
            // Only the success path adds the CMS offset to the timestamp. With the default of 0 it
            // equals the error paths' current time, and an offset of 1800000 places it 30 minutes
            // after currentTimeMillis.
            pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L));
        } catch (Exception e) {
            // Parsing and rendering failures end here after logging, with no update pushed.
            WidgetLogger.appendLog("HotListAppWidgetManager" + "," + "widgetDataUpdate:" + e);
        }
    }

    /**
     * Draws the string on a new, initially transparent 24dp-square ARGB_8888 bitmap, using the
     * asset font at 18dp. The font is loaded from assets on every call.
     */
    public Bitmap createNumberBitmap(String time) {
        int width = dpToPx(24f);
        int height = dpToPx(24f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "BarlowSemiCondensed_Num.otf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF0D53FF);
        paint.setTextSize(dpToPx(18)); // 18dp 转为像素
        paint.setTextAlign(Paint.Align.CENTER);
        // With center alignment, x = 13dp is the horizontal midpoint of the text, and y = 18dp is
        // its baseline.
        canvas.drawText(time, dpToPx(13f), dpToPx(18f), paint);
        return bitmap;
    }

}
