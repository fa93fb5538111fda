package widgetbase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.widget2.WidgetLogger;
import widgetconfig.WidgetConfigRegistry;
import widgethost.ImageLoadCallback;
import widgethost.WidgetHostDelegate;

/**
 * The common part of the home-screen widget managers. A manager names its widget path
 * (getWidgetTypeId, as registered in WidgetConfigRegistry), fetches the widget's data
 * (requestWidgetData) and draws it (updateWidgetData); this base pushes the drawn RemoteViews to
 * AppWidgetManager, loads the icons they name through the host, asks for the next refresh at the
 * time given with each push, and turns the system's widget broadcasts into the manager's hooks.
 */
public abstract class BaseWidgetManager {

    public Context context;

    private Handler mainHandler;

    /** Pending next-refresh runnables, one per placed widget id. */
    private final Map<Integer, Runnable> refreshTasks = new HashMap<>();

    /** Must follow the assignment of context: keeps the application context and the main handler. */
    protected void setupBase() {
        if (context != null && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The widget path the manager's provider is registered under, e.g. "widget_hot_list_4x1". */
    protected abstract String getWidgetTypeId();

    /** The name the manager's log lines start with. */
    protected String getWidgetName() {
        return getClass().getSimpleName();
    }

    /** Fetches the widget's data; the callback gets it as JSON. */
    public abstract void requestWidgetData(String widgetTypeId, ResultCallback callback);

    /** The fetch under the name listener.WidgetCallbackListener gives it. */
    public void loadSearchRank(String widgetTypeId, ResultCallback callback) {
        requestWidgetData(widgetTypeId, callback);
    }

    /** Draws the fetched data (a JSON string, empty when there is none) into the widget. */
    public abstract void updateWidgetData(String widgetId, String widgetTypeId, String data);

    /** The add guide of this widget was tapped. */
    public void onAddClicked(String extraInfo) {
        WidgetLogger.appendLog(getWidgetName() + ",onAddClicked:" + extraInfo);
    }

    /** A widget of this kind was placed. */
    public void onWidgetAdded(int widgetId) {
        WidgetLogger.appendLog(getWidgetName() + ",onWidgetAdded:" + widgetId);
    }

    /** Placing a widget of this kind failed. */
    public void onAddFailed(String entry) {
        WidgetLogger.appendLog(getWidgetName() + ",onAddFailed:" + entry);
    }

    /** A placed widget of this kind was removed. */
    public void onWidgetDeleted(int widgetId) {
        WidgetLogger.appendLog(getWidgetName() + ",onWidgetDeleted:" + widgetId);
    }

    /**
     * Handles a broadcast that the manager's provider received: an update fetches and draws the
     * data of every widget id it names, a delete goes to onWidgetDeleted and an enable to
     * onWidgetAdded.
     */
    public void handleIntent(Intent intent, AppWidgetProvider provider) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids != null) {
                for (int id : ids) {
                    requestAndUpdate(id);
                }
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (ids == null) {
                ids = new int[]{intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)};
            }
            for (int id : ids) {
                if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    cancelRefresh(id);
                    onWidgetDeleted(id);
                }
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            onWidgetAdded(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        }
    }

    /** Fetches the data of one placed widget and draws it. */
    protected void requestAndUpdate(final int widgetId) {
        final String widgetTypeId = getWidgetTypeId();
        requestWidgetData(widgetTypeId, new ResultCallback() {
            @Override
            public void onResult(JSONObject data, String error) {
                if (!TextUtils.isEmpty(error)) {
                    WidgetLogger.appendLog(getWidgetName() + ",requestWidgetData error:" + error);
                }
                updateWidgetData(String.valueOf(widgetId), widgetTypeId, data == null ? "" : data.toJSONString());
            }
        });
    }

    /**
     * Brings one placed widget (its id as a decimal string) up to date by fetching and drawing its
     * data; the name listener.WidgetCallbackListener gives the refresh.
     */
    public void updateWidgetTime(String widgetId) {
        requestAndUpdate(Integer.parseInt(widgetId));
    }

    /** Asks every placed widget of this kind to redraw. */
    public void reloadWidget() {
        WidgetUpdater.getInstance(context).update(getWidgetTypeId());
    }

    /** Shows the views on the widget now and asks for its next refresh at nextRefreshTime (ms). */
    public void pushWidget(RemoteViews remoteViews, int widgetId, long nextRefreshTime) {
        try {
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews);
        } catch (Exception e) {
            WidgetLogger.appendLog(getWidgetName() + ",pushWidget error:" + e);
            return;
        }
        scheduleRefresh(widgetId, nextRefreshTime);
    }

    /**
     * As pushWidget, first setting the given texts (view id to text, may be null) and then, once
     * shown, loading the icons (view id to a Bitmap or an image URL) into their views, each loaded
     * icon being shown as it arrives.
     */
    public void pushWidget(final RemoteViews remoteViews, final int widgetId, long nextRefreshTime,
                           Map<Integer, ? extends CharSequence> texts, Map<Integer, Object> icons) {
        if (texts != null) {
            for (Map.Entry<Integer, ? extends CharSequence> entry : texts.entrySet()) {
                remoteViews.setTextViewText(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (icons != null) {
            for (Map.Entry<Integer, Object> entry : icons.entrySet()) {
                if (entry.getValue() instanceof Bitmap) {
                    remoteViews.setImageViewBitmap(entry.getKey(), (Bitmap) entry.getValue());
                }
            }
        }
        pushWidget(remoteViews, widgetId, nextRefreshTime);
        if (icons == null) {
            return;
        }
        WidgetHostDelegate host = WidgetConfigRegistry.hostDelegate;
        if (host == null) {
            return;
        }
        for (Map.Entry<Integer, Object> entry : icons.entrySet()) {
            if (!(entry.getValue() instanceof String) || TextUtils.isEmpty((String) entry.getValue())) {
                continue;
            }
            final int viewId = entry.getKey();
            host.loadImage((String) entry.getValue(), new ImageLoadCallback() {
                @Override
                public void onLoaded(String uri, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    remoteViews.setImageViewBitmap(viewId, bitmap);
                    try {
                        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, remoteViews);
                    } catch (Exception e) {
                        WidgetLogger.appendLog(getWidgetName() + ",icon update error:" + e);
                    }
                }

                @Override
                public void onLoadFailed(String uri, String message) {
                    WidgetLogger.appendLog(getWidgetName() + ",icon load failed:" + uri + " " + message);
                }
            });
        }
    }

    /** Redraws the widgets of this kind at time (ms); a time not in the future asks for none. */
    private void scheduleRefresh(int widgetId, long time) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        cancelRefresh(widgetId);
        long delay = time - System.currentTimeMillis();
        if (delay <= 0) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (refreshTasks) {
                    refreshTasks.remove(widgetId);
                }
                reloadWidget();
            }
        };
        synchronized (refreshTasks) {
            refreshTasks.put(widgetId, task);
        }
        mainHandler.postDelayed(task, delay);
    }

    private void cancelRefresh(int widgetId) {
        Runnable task;
        synchronized (refreshTasks) {
            task = refreshTasks.remove(widgetId);
        }
        if (task != null && mainHandler != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    /** Notes the icon at url for viewId, to be loaded by pushWidget; an empty url is skipped. */
    protected void loadIcon(Map<Integer, Object> icons, String url, int viewId) {
        if (icons != null && !TextUtils.isEmpty(url)) {
            icons.put(viewId, url);
        }
    }

    protected void setText(RemoteViews remoteViews, int viewId, CharSequence text) {
        remoteViews.setTextViewText(viewId, text == null ? "" : text);
    }

    protected void setImageBitmap(RemoteViews remoteViews, int viewId, Bitmap bitmap) {
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(viewId, bitmap);
        }
    }

    /** Opens the intent when the view is tapped; a null intent leaves the view as it is. */
    protected void bindClickIntent(RemoteViews remoteViews, int viewId, Intent intent) {
        if (intent == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, viewId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * The intent a widget tap opens: the url in this app, tagged with the widget and the button
     * tapped as the click stat reads them; null for an empty url.
     */
    protected Intent buildIntent(String url, String widgetType, String buttonName) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source_from", "widget");
        intent.putExtra("widget_type", widgetType);
        intent.putExtra("button_name", buttonName);
        return intent;
    }
    /**
     * The intent a tap on a search box opens: this app's search with the query (may be empty),
     * tagged like buildIntent.
     */
    protected Intent buildSearchIntent(String query, String widgetType, String buttonName) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(android.app.SearchManager.QUERY, query == null ? "" : query);
        intent.putExtra("source_from", "widget");
        intent.putExtra("widget_type", widgetType);
        intent.putExtra("button_name", buttonName);
        return intent;
    }

    /**
     * Shows the red dot view while now lies between the configured start and end times (epoch
     * milliseconds or seconds; an empty bound is open) and hides it otherwise.
     */
    protected void updateRedDot(String startTime, String endTime, String version, String widgetName,
                                RemoteViews remoteViews, int viewId) {
        long now = System.currentTimeMillis();
        long start = parseTime(startTime, Long.MIN_VALUE);
        long end = parseTime(endTime, Long.MAX_VALUE);
        boolean show = now >= start && now <= end;
        remoteViews.setViewVisibility(viewId, show ? android.view.View.VISIBLE : android.view.View.GONE);
        WidgetLogger.appendLog(getWidgetName() + ",updateRedDot:" + widgetName + " version=" + version + " show=" + show);
    }

    private static long parseTime(String time, long fallback) {
        if (TextUtils.isEmpty(time)) {
            return fallback;
        }
        try {
            long value = Long.parseLong(time.trim());
            // Values below 10^11 are seconds (10^11 s lies in the year 5138).
            return value < 100000000000L ? value * 1000L : value;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
