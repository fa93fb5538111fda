package appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/** Tells whether the user has placed one of the app's home-screen widgets. */
public final class AppWidgetStateManager {

    private static final AppWidgetStateManager INSTANCE = new AppWidgetStateManager();

    private AppWidgetStateManager() {
    }

    public static AppWidgetStateManager getInstance() {
        return INSTANCE;
    }

    /** True when at least one widget of the provider registered under the id is on the home screen. */
    public boolean isWidgetAdded(String widgetId) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || widgetId == null) {
            return false;
        }
        Class<?> provider = widgetconfig.WidgetConfigRegistry.providerClasses.get(widgetId);
        if (provider == null) {
            return false;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return false;
        }
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
        return ids != null && ids.length > 0;
    }
}
