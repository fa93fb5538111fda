package widgetdata;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.widget.WidgetPrefs;
import widgetconfig.WidgetConfigRegistry;

/**
 * The app's home-screen widgets as the widget managers read them: one JSON object per placed
 * widget, with {@code widget_id} (the system's app widget id), {@code widget_receiver} (its
 * provider class) and {@code widget_type_id} (the widget path registered for that provider, e.g.
 * "widget_hot_list_4x1"). The list is read from AppWidgetManager on each call.
 */
public class WidgetDataLoader {
    private static volatile WidgetDataLoader instance;
    private final Context context;

    private WidgetDataLoader(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public static WidgetDataLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetDataLoader.class) {
                if (instance == null) {
                    instance = new WidgetDataLoader(context);
                }
            }
        }
        return instance;
    }

    /** Every placed widget of every registered provider; empty when none or without a context. */
    public List<JSONObject> getWidgetList() {
        List<JSONObject> widgets = new ArrayList<>();
        if (context == null) {
            return widgets;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return widgets;
        }
        for (Map.Entry<String, Class<?>> entry : WidgetConfigRegistry.providerClasses.entrySet()) {
            Class<?> provider = entry.getValue();
            if (provider == null) {
                continue;
            }
            int[] ids;
            try {
                ids = manager.getAppWidgetIds(new ComponentName(context, provider));
            } catch (RuntimeException e) {
                continue;
            }
            if (ids == null) {
                continue;
            }
            String typeId = WidgetConfigRegistry.widgetPaths.get(provider.getName());
            for (int id : ids) {
                JSONObject info = new JSONObject();
                info.put("widget_id", String.valueOf(id));
                info.put("widget_receiver", provider.getName());
                info.put("widget_type_id", typeId != null ? typeId : "");
                widgets.add(info);
            }
        }
        return widgets;
    }

    /** The same list as {@link #getWidgetList()}. */
    public List<JSONObject> widgetDataLoad() {
        return getWidgetList();
    }

    /** The placed widgets with their type ids, as the install checks read them. */
    public List<JSONObject> getWidgetConfigs() {
        return getWidgetList();
    }

    /** The placed widgets as a JSON array of the same objects. */
    public JSONArray getWidgets() {
        return new JSONArray(new ArrayList<Object>(getWidgetList()));
    }

    /** The last content kept for a widget type in the widgets' preferences; "" when none. */
    public String getCachedData(String widgetTypeId) {
        if (widgetTypeId == null || context == null) {
            return "";
        }
        Object value = WidgetPrefs.getInstance(context).get(widgetTypeId, "");
        return value instanceof String ? (String) value : "";
    }
}
