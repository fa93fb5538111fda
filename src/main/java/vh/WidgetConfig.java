package vh;

import widgetconfig.WidgetConfigRegistry;

/**
 * What a home-screen widget id (e.g. "widget_hot_list_add") stands for, from the tables
 * AppWidgetRegistry fills: the widget's provider class and its widget path (type id). Both are
 * null for an id that no widget registered.
 */
public final class WidgetConfig {
    public final String widgetId;
    public final Class<?> providerClass;
    public final String widgetPath;

    private WidgetConfig(String widgetId, Class<?> providerClass, String widgetPath) {
        this.widgetId = widgetId;
        this.providerClass = providerClass;
        this.widgetPath = widgetPath;
    }

    public static WidgetConfig fromWidgetId(String widgetId) {
        Class<?> providerClass = widgetId == null ? null : WidgetConfigRegistry.providerClasses.get(widgetId);
        String widgetPath = providerClass == null ? null : WidgetConfigRegistry.widgetPaths.get(providerClass.getName());
        return new WidgetConfig(widgetId, providerClass, widgetPath);
    }
}
