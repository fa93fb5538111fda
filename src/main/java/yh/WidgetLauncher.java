package yh;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import vh.WidgetConfig;

/**
 * Puts a widget of the app on the home screen: asks the launcher to pin the widget's provider.
 * Launchers without pin support (and systems before Android 8) are left alone, as are ids that no
 * widget registered.
 */
public final class WidgetLauncher {
    private static volatile WidgetLauncher instance;

    private final Context context;

    private WidgetLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WidgetLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetLauncher.class) {
                if (instance == null) {
                    instance = new WidgetLauncher(context);
                }
            }
        }
        return instance;
    }

    public void launch(String widgetId, WidgetConfig config) {
        if (config == null || config.providerClass == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager != null && manager.isRequestPinAppWidgetSupported()) {
            manager.requestPinAppWidget(new ComponentName(context, config.providerClass), null, null);
        }
    }
}
