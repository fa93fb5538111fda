/*
 * Drives the scan home-screen widget by building RemoteViews from one layout. Each render draws
 * the current month and day as bitmaps in a bundled number font, shows the weekday name and binds
 * click intents. getInstance builds one shared manager holding a context, runs setupBase and
 * registers an AppWidgetHelper. requestWidgetData fetches content under the key
 * "camera_collection" and passes it through JsonResultCallback. updateWidgetData parses the
 * returned document and fills the saying, the container link and up to four tool buttons, or falls
 * back to built-in defaults, then pushes with a next-refresh time read from CmsConfig.
 * onWidgetAdded and onWidgetDeleted only report to AppWidgetDataFetcher.
 */
package app.widget.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import java.util.HashMap;

import app.widget2.WidgetLogger;
import cms.CmsConfig;
import listener.WidgetCallbackListener;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import appcontext.AppContextHolder;

public class ScanAppWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {

    /**
     * volatile works with the double-checked locking in getInstance, so a thread reading outside
     * the lock sees the manager only once it has been published.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ScanAppWidgetManager instance;

    /**
     * The first null check skips locking once the manager exists. The second, inside the lock,
     * stops two threads that both saw null from each building a manager.
     */
    public static ScanAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (ScanAppWidgetManager.class) {
                if (instance == null) {
                    Context context = AppContextHolder.getContext();
                    ScanAppWidgetManager manager = new ScanAppWidgetManager();
                    // The application context is preferred because the manager lives in a static
                    // field. The holder's own context is used only when getApplicationContext
                    // returns null.
                    if (context.getApplicationContext() != null) {
                        manager.context = context.getApplicationContext();
                    } else {
                        manager.context = context;
                    }
                    manager.setupBase();
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    // Assigned last, so the context is set, setupBase() has run and the helper is
                    // registered before any caller can see the instance.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * ScanWidgetRefreshTask passes this same literal to WidgetUpdater, so the two must change
     * together.
     */
    @Override
    protected String getWidgetTypeId() {
        return "widget_scan_4x2";
    }

    @Override
    protected String getWidgetName() {
        return "scan";
    }

    /**
     * Draws the date, shows the default saying and binds the fixed links from setButtonIntents. It
     * does not set button icons or labels, then pushes with the current time.
     */
    @Override
    public void updateWidget(String widgetId) {
        //update ui
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar date = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3 here.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int week = date.get(Calendar.DAY_OF_WEEK);
        StringBuilder s = new StringBuilder();
        // Pads to two digits: month 3 gives "03", while 12 stays "12". The day below is padded the
        // same way.
        s.append(month < 10 ? "0" + month : String.valueOf(month));
        setImageBitmap(views, R.id.scan_date_gregorian_month, createTextBitmap(s.toString()));
        s = new StringBuilder();
        s.append(day < 10 ? "0" + day : String.valueOf(day));
        setImageBitmap(views, R.id.scan_date_gregorian_day, createTextBitmap(s.toString()));
        String chineseDay = getWeekdayName(week);
        setText(views, R.id.scan_date_chinese, chineseDay);
        setButtonIntents(views);
        // No fetched data is used on this path, so the built-in saying is shown and the custom one
        // hidden.
        views.setViewVisibility(R.id.scan_saying_default, View.VISIBLE);
        views.setViewVisibility(R.id.scan_saying, View.GONE);
        // widgetId must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    /**
     * widgetCountNum is not read; removal is always reported under the "camera_collection" key.
     */
    @Override
    public void onWidgetDeleted(int widgetCountNum) {
        final AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        fetcher.reportRemoveWidget("camera_collection");
    }

    @Override
    public void requestWidgetData(String widgetId, ResultCallback callback) {
        // Uses "camera_collection", the same key updateWidgetData reads from the parsed data and
        // onWidgetAdded and onWidgetDeleted report.
        final AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        // JsonResultCallback turns the fetched string into a JSONObject before it reaches
        // callback, delivering an empty object when the string is not valid JSON.
        fetcher.fetchWidgetContent("camera_collection", new JsonResultCallback(callback));
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        final AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        fetcher.reportAddWidget("camera_collection");
    }

    /**
     * Redraws only the date parts and the container click. Saying visibility, button labels and
     * button clicks are not set in this RemoteViews.
     */
    @Override
    public void updateWidgetTime(String widgetId) {
        //update ui
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int week = date.get(Calendar.DAY_OF_WEEK);
        StringBuilder s = new StringBuilder();
        s.append(month < 10 ? "0" + month : String.valueOf(month));
        setImageBitmap(views, R.id.scan_date_gregorian_month, createTextBitmap(s.toString()));
        s = new StringBuilder();
        s.append(day < 10 ? "0" + day : String.valueOf(day));
        setImageBitmap(views, R.id.scan_date_gregorian_day, createTextBitmap(s.toString()));
        String chineseDay = getWeekdayName(week);
        setText(views, R.id.scan_date_chinese, chineseDay);
        // The same container link that setButtonIntents binds first.
        bindClickIntent(views, R.id.widget_scan_container, buildIntent(
                "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fentry%3Dappdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D",
                "scan",
                "home"));
        pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    /**
     * useToken is not read. widgetDataDoc is expected to be JSON matching AppWidgetDataBean, and
     * it leads to one of three outcomes: real data, parsed but incomplete data, or no document at
     * all.
     */
    @Override
    public void updateWidgetData(String widgetId, String useToken, String widgetDataDoc) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout);
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int week = date.get(Calendar.DAY_OF_WEEK);
        StringBuilder s = new StringBuilder();
        s.append(month < 10 ? "0" + month : String.valueOf(month));
        setImageBitmap(views, R.id.scan_date_gregorian_month, createTextBitmap(s.toString()));
        s = new StringBuilder();
        s.append(day < 10 ? "0" + day : String.valueOf(day));
        setImageBitmap(views, R.id.scan_date_gregorian_day, createTextBitmap(s.toString()));
        String chineseDay = getWeekdayName(week);
        setText(views, R.id.scan_date_chinese, chineseDay);
        // A null or empty document goes straight to the defaults in the final else branch.
        if (!TextUtils.isEmpty(widgetDataDoc)) {
            WidgetLogger.appendLog("ScanAppWidgetManager,widgetDataUpdate:" + widgetDataDoc);
            // Any exception from parsing or binding is only logged, and neither pushWidget nor
            // scheduleRefresh is reached for this call.
            try {
                AppWidgetDataBean appWidgetDataBean = JSON.parseObject(widgetDataDoc, AppWidgetDataBean.class);
                // Each level is null-checked before it is dereferenced. The real-data path needs
                // at least one camera_collection entry whose items list is non-empty; anything
                // less uses the defaults.
                if (appWidgetDataBean != null && appWidgetDataBean.getResult() != null && appWidgetDataBean.getResult().getConfig() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection().size() > 0 &&
                        appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems() != null && appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems().size() > 0) {
                    // Only the first item of the first collection entry is rendered; later entries
                    // and items are ignored.
                    AppWidgetDataBean.ResultBean.ConfigBean.CameraCollectionBean.ItemsBean itemsBean = appWidgetDataBean.getResult().getConfig().getCamera_collection().get(0).getItems().get(0);
                    HashMap<Integer, Object> bitmaps = new HashMap<>();
                    // A non-empty daily quote swaps the built-in saying for the custom one;
                    // otherwise the built-in saying stays.
                    if (!TextUtils.isEmpty(itemsBean.getDaily_quotes())) {
                        views.setViewVisibility(R.id.scan_saying, View.VISIBLE);
                        views.setViewVisibility(R.id.scan_saying_default, View.GONE);
                        setText(views, R.id.scan_saying_content, itemsBean.getDaily_quotes());
                    } else {
                        views.setViewVisibility(R.id.scan_saying_default, View.VISIBLE);
                        views.setViewVisibility(R.id.scan_saying, View.GONE);
                    }
                    // The container click is bound only when default_url is non-empty.
                    // setButtonIntents is not called on this path, so an empty URL leaves the
                    // container without a click binding in this RemoteViews.
                    if (!TextUtils.isEmpty(itemsBean.getDefault_url())) {
                        bindClickIntent(views, R.id.widget_scan_container, buildIntent(itemsBean.getDefault_url(), "scan", "home"));
                    }
                    // Tools map by position: index 0 to the first row's first button, 1 to its
                    // second, 2 to the second row's first, 3 to its second. Tools past four are
                    // ignored, and with three tools the last button is not set here.
                    // setButtonDefaults is not called on this path.
                    if (itemsBean.getTools() != null && itemsBean.getTools().size() > 0) {
                        // bitmaps is passed to loadIcon with each ImageView id, then handed
                        // to pushWidget.
                        loadIcon(bitmaps, itemsBean.getTools().get(0).getIcon(), R.id.scan_row_first_button_first_iv);
                        setText(views, R.id.scan_row_first_button_first_tv, itemsBean.getTools().get(0).getName());
                        bindClickIntent(views, R.id.scan_row_first_button_first, buildIntent(itemsBean.getTools().get(0).getUrl(), "scan", itemsBean.getTools().get(0).getName()));
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 1) {
                            loadIcon(bitmaps, itemsBean.getTools().get(1).getIcon(), R.id.scan_row_first_button_second_iv);
                            setText(views, R.id.scan_row_first_button_second_tv, itemsBean.getTools().get(1).getName());
                            bindClickIntent(views, R.id.scan_row_first_button_second, buildIntent(itemsBean.getTools().get(1).getUrl(), "scan", itemsBean.getTools().get(1).getName()));
                        }
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 2) {
                            loadIcon(bitmaps, itemsBean.getTools().get(2).getIcon(), R.id.scan_row_second_button_first_iv);
                            setText(views, R.id.scan_row_second_button_first_tv, itemsBean.getTools().get(2).getName());
                            bindClickIntent(views, R.id.scan_row_second_button_first, buildIntent(itemsBean.getTools().get(2).getUrl(), "scan", itemsBean.getTools().get(2).getName()));
                        }
                        if (itemsBean.getTools() != null && itemsBean.getTools().size() > 3) {
                            loadIcon(bitmaps, itemsBean.getTools().get(3).getIcon(), R.id.scan_row_second_button_second_iv);
                            setText(views, R.id.scan_row_second_button_second_tv, itemsBean.getTools().get(3).getName());
                            bindClickIntent(views, R.id.scan_row_second_button_second, buildIntent(itemsBean.getTools().get(3).getUrl(), "scan", itemsBean.getTools().get(3).getName()));
                        }
                    }
                    WidgetLogger.appendLog("ScanAppWidgetManager,widgetDataUpdate:update real");
                    // Next refresh is now plus the CMS value. The default 0 schedules it
                    // immediately, while a value of 3600000 puts it one hour later. This overload
                    // also receives the icon map filled by loadIcon.
                    pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, bitmaps);
                } else {
                    // Parsed data that lacks a usable item falls back to the built-in icons,
                    // labels and links.
                    setButtonDefaults(views);
                    setButtonIntents(views);
                    pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L));
                }
                // Logged after either branch completes without throwing.
                WidgetLogger.appendLog("ScanAppWidgetManager,widgetDataUpdate:update");
            } catch (Exception e) {
                WidgetLogger.appendLog("ScanAppWidgetManager,widgetDataUpdate:" + e);
            }
        } else {
            // Same fallback as for incomplete data, but no parse was attempted.
            setButtonDefaults(views);
            setButtonIntents(views);
            pushWidget(views, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L));
            WidgetLogger.appendLog("ScanAppWidgetManager,widgetDataUpdate:update2");
        }
    }

    /**
     * Each drawable is cast to BitmapDrawable, so a resource of another drawable type would throw
     * ClassCastException. The labels match the third argument that setButtonIntents passes for
     * each button.
     */
    private void setButtonDefaults(RemoteViews views) {
        setImageBitmap(views, R.id.scan_row_first_button_first_iv, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_scan_camera)).getBitmap());
        setText(views, R.id.scan_row_first_button_first_tv, "拍照搜题");
        setImageBitmap(views, R.id.scan_row_first_button_second_iv, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_scan_translate)).getBitmap());
        setText(views, R.id.scan_row_first_button_second_tv, "拍照翻译");
        setImageBitmap(views, R.id.scan_row_second_button_first_iv, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_scan_scan)).getBitmap());
        setText(views, R.id.scan_row_second_button_first_tv, "扫描文件");
        setImageBitmap(views, R.id.scan_row_second_button_second_iv, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.app_widget_chat_qwen)).getBitmap());
        setText(views, R.id.scan_row_second_button_second_tv, "问AI");
    }

    // week is Calendar.DAY_OF_WEEK, 1 = Sunday
    private String getWeekdayName(int week) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 to 7, so Sunday (1) picks index 0 "星期日" and Saturday (7) picks
        // index 6 "星期六".
        return weekdays[week - 1];
    }

    /**
     * Binds fixed links to the container and all four buttons, each tagged "scan". The container
     * and the scan-file button use the same URL. The container's third argument is "home", and
     * each button's is its label.
     */
    private void setButtonIntents(RemoteViews views) {
        bindClickIntent(views, R.id.widget_scan_container, buildIntent(
                "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fentry%3Dappdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D",
                "scan",
                "home"));
        bindClickIntent(views, R.id.scan_row_first_button_first, buildIntent(
                "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7b%22url%22%3a%22https%3a%2f%2fpages.app.example%2fapps%2fAPP_ID%2froutes%2fROUTE_ID%3fentry%3dappdesktop_card_scan%26qc_mode%3dnormal%26trytab%3dquestion-search%26subtab%3dquestion-search%26uc_param_str%3ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%7d",
                "scan",
                "拍照搜题"));
        bindClickIntent(views, R.id.scan_row_first_button_second, buildIntent(
                "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fentry%3Dappdesktop_card_scan%26subtab%3Dmit-ocr-trans%26trytab%3common%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D",
                "scan",
                "拍照翻译"));
        bindClickIntent(views, R.id.scan_row_second_button_first, buildIntent(
                "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fentry%3Dappdesktop_card_scan%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D",
                "scan",
                "扫描文件"));
        bindClickIntent(views, R.id.scan_row_second_button_second, buildIntent(
                "http://www.app.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m3_askai%22%7D",
                "scan",
                "问AI"));
    }

    private int dpToPx(int dp) {
        // Adds 0.5 before truncating to round to the nearest pixel. At density 2.75, 29 dp gives
        // 79.75, plus 0.5 is 80.25, which becomes 80.
        return (int) (dp * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Draws the text with the bundled number font into a bitmap
    public Bitmap createTextBitmap(String time) {
        Bitmap bitmap;
        Bitmap.Config bmpConf = Bitmap.Config.ARGB_8888;
        // The bitmap is 29 by 30 dp and is sized to fit the 24 dp text drawn below.
        bitmap = Bitmap.createBitmap(dpToPx(29), dpToPx(30), bmpConf);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The font is loaded from assets again on every call, and each date render makes two
        // calls.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "BarlowSemiCondensed_Num.otf");
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(typeFace);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dpToPx(24));
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x is the text's horizontal middle, so 16 dp roughly centres it in
        // the 29 dp width. y is the baseline, at 24 dp of the 30 dp height.
        canvas.drawText(time, dpToPx(16), dpToPx(24), paint);
        return bitmap;
    }
}
