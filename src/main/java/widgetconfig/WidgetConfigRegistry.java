package widgetconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.WidgetCallbackListener;
import widgethost.WidgetHostDelegate;

/**
 * The home-screen widgets' tables, filled once by AppWidgetRegistry: widget id (e.g.
 * "widget_hot_list_add") to provider class, provider class name to widget path (its type id, e.g.
 * "widget_hot_list_4x1") and to stat name, widget path to the manager that updates it.
 */
public final class WidgetConfigRegistry {
    public static final Map<String, Class<?>> providerClasses = new ConcurrentHashMap<>();
    public static final Map<String, String> widgetPaths = new ConcurrentHashMap<>();
    public static final Map<String, String> statNames = new ConcurrentHashMap<>();
    public static final Map<String, WidgetCallbackListener> listeners = new ConcurrentHashMap<>();
    /** The app side that the widget code calls back into. */
    public static volatile WidgetHostDelegate hostDelegate;

    private WidgetConfigRegistry() {
    }

    /** A null path or listener is ignored; a later listener for the same path replaces it. */
    public static void registerListener(String widgetPath, WidgetCallbackListener listener) {
        if (widgetPath != null && listener != null) {
            listeners.put(widgetPath, listener);
        }
    }

    public static void setHostDelegate(WidgetHostDelegate delegate) {
        hostDelegate = delegate;
    }
}
