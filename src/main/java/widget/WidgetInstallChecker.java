package widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;
import widgetconfig.WidgetConfigRegistry;

/**
 * Whether a desktop widget of the app is on the launcher, by its id ("widget_scan_add" ...): the
 * id's provider class (WidgetConfigRegistry) has widget instances. Answers are kept until the app
 * comes to the foreground again or a widget command arrives. It also registers the receiver of
 * the widget commands (a widget added, sent as {@link #ACTION_WIDGET_CMD}).
 */
public final class WidgetInstallChecker {

    /** The broadcast that carries a widget command ("quark.desk.widget.cmd.key" extra). */
    public static final String ACTION_WIDGET_CMD = "quark.desk.widget.cmd";

    private static final WidgetInstallChecker INSTANCE = new WidgetInstallChecker();

    private final Map<String, Boolean> installed = new ConcurrentHashMap<>();
    private BroadcastReceiver receiver;

    private WidgetInstallChecker() {
    }

    public static WidgetInstallChecker getInstance() {
        return INSTANCE;
    }

    /** The application context the checks use. */
    public static Context getContext() {
        return AppContextHolder.getApplicationContext();
    }

    /** Whether the widget with this id has at least one instance on the launcher. */
    public boolean isInstalled(String widgetId) {
        if (widgetId == null || widgetId.isEmpty()) {
            return false;
        }
        Boolean cached = installed.get(widgetId);
        if (cached != null) {
            return cached;
        }
        boolean result = query(widgetId);
        installed.put(widgetId, result);
        return result;
    }

    /** Same as {@link #isInstalled}. */
    public boolean isWidgetAdded(String widgetId) {
        return isInstalled(widgetId);
    }

    private static boolean query(String widgetId) {
        Class<?> provider = WidgetConfigRegistry.providerClasses.get(widgetId);
        Context context = getContext();
        if (provider == null || context == null) {
            return false;
        }
        try {
            int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
            return ids != null && ids.length > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Coming to the foreground: widgets may have been added or removed meanwhile. */
    public void onForegroundChanged(boolean foreground) {
        if (foreground) {
            installed.clear();
        }
    }

    /** Registers the receiver of the widget commands (once; a later call replaces it). */
    public synchronized void registerReceiver(BroadcastReceiver commandReceiver) {
        unregisterReceiver();
        Context context = getContext();
        if (context == null || commandReceiver == null) {
            return;
        }
        BroadcastReceiver wrapper = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, android.content.Intent intent) {
                installed.clear();
                commandReceiver.onReceive(c, intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_WIDGET_CMD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wrapper, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wrapper, filter);
        }
        receiver = wrapper;
    }

    public synchronized void unregisterReceiver() {
        if (receiver == null) {
            return;
        }
        Context context = getContext();
        try {
            if (context != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        receiver = null;
    }
}
