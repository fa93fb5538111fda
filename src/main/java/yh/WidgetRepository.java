package yh;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import listener.WidgetCallbackListener;
import vh.WidgetConfig;
import widgetconfig.WidgetConfigRegistry;

/**
 * Hands data sent for a widget id to the manager of that widget, which draws it on every placed
 * widget of that kind. Ids without a registered widget or manager are ignored.
 */
public final class WidgetRepository {
    private static volatile WidgetRepository instance;

    private final Context context;

    private WidgetRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WidgetRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetRepository.class) {
                if (instance == null) {
                    instance = new WidgetRepository(context);
                }
            }
        }
        return instance;
    }

    public void updateWidgetData(String widgetId, String widgetData) {
        WidgetConfig config = WidgetConfig.fromWidgetId(widgetId);
        if (config.providerClass == null || config.widgetPath == null) {
            return;
        }
        WidgetCallbackListener listener = WidgetConfigRegistry.listeners.get(config.widgetPath);
        if (listener == null) {
            return;
        }
        int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, config.providerClass));
        for (int appWidgetId : appWidgetIds) {
            listener.updateWidgetData(String.valueOf(appWidgetId), config.widgetPath, widgetData);
        }
    }
}
