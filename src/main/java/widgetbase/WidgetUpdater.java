package widgetbase;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import widgetconfig.WidgetConfigRegistry;

/**
 * Asks the home-screen widgets of one kind to redraw: the kind is named by its widget path (as
 * registered in WidgetConfigRegistry), and every placed widget of the provider registered under
 * that path gets the system's update broadcast.
 */
public final class WidgetUpdater {

    private static volatile WidgetUpdater sInstance;

    private final Context context;

    private WidgetUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WidgetUpdater getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WidgetUpdater.class) {
                if (sInstance == null) {
                    sInstance = new WidgetUpdater(context);
                }
            }
        }
        return sInstance;
    }

    /** Sends the update to every placed widget registered under the path; false when none is. */
    public boolean update(String widgetPath) {
        Class<?> provider = findProvider(widgetPath);
        if (provider == null) {
            return false;
        }
        ComponentName component = new ComponentName(context, provider);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(component);
        if (ids == null || ids.length == 0) {
            return false;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(component);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
        return true;
    }

    public boolean updateWidget(String widgetPath) {
        return update(widgetPath);
    }

    public boolean requestUpdate(String widgetPath) {
        return update(widgetPath);
    }

    private static Class<?> findProvider(String widgetPath) {
        if (widgetPath == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : WidgetConfigRegistry.widgetPaths.entrySet()) {
            if (widgetPath.equals(entry.getValue())) {
                for (Class<?> provider : WidgetConfigRegistry.providerClasses.values()) {
                    if (provider.getName().equals(entry.getKey())) {
                        return provider;
                    }
                }
            }
        }
        return null;
    }
}
