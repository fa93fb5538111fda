package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the bars and bar widgets of pages. Hosts register a factory per bar style and per widget
 * id; a style without a factory gets the standard bar, a widget without a factory gets the plain
 * widget view.
 */
public class CompassBarRegistry {

    /** Makes a bar for its params. */
    public interface BarFactory {
        BaseCompassBarView create(Context context, BarViewParams params);
    }

    /** Makes a widget of a bar for its params. */
    public interface WidgetFactory {
        CompassWidgetView create(Context context, CompassWidgetType type, BarItemViewParams params);
    }

    private static final CompassBarRegistry INSTANCE = new CompassBarRegistry();

    private final Map<String, BarFactory> mBarFactories = new ConcurrentHashMap<>();
    private final Map<String, WidgetFactory> mWidgetFactories = new ConcurrentHashMap<>();

    private CompassBarRegistry() {
    }

    public static CompassBarRegistry get() {
        return INSTANCE;
    }

    public void registerBar(String style, BarFactory factory) {
        if (!TextUtils.isEmpty(style) && factory != null) {
            mBarFactories.put(style, factory);
        }
    }

    public void registerWidget(String id, WidgetFactory factory) {
        if (!TextUtils.isEmpty(id) && factory != null) {
            mWidgetFactories.put(id, factory);
        }
    }

    /** The bar for the params' style: the registered one, else the standard bar. */
    public BaseCompassBarView checkAndGenerateBar(Context context, BarViewParams params) {
        if (context == null || params == null) {
            return null;
        }
        String style = params.barStyleInfo != null ? params.barStyleInfo.style : null;
        BarFactory factory = style == null ? null : mBarFactories.get(style);
        if (factory != null) {
            BaseCompassBarView bar = factory.create(context, params);
            if (bar != null) {
                return bar;
            }
        }
        return new AbstractCompassBarView(context, params);
    }

    /** The widget for the params' id: the registered one, else the plain widget view. */
    public CompassWidgetView checkAndGenerateWidget(Context context, CompassWidgetType type, BarItemViewParams params) {
        if (context == null || params == null) {
            return null;
        }
        WidgetFactory factory = params.id == null ? null : mWidgetFactories.get(params.id);
        if (factory != null) {
            CompassWidgetView widget = factory.create(context, type, params);
            if (widget != null) {
                return widget;
            }
        }
        return new CompassWidgetView(context, params);
    }
}
