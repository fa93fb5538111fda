package welfarewidget;

import android.annotation.SuppressLint;

import widgetbase.ShortcutWidgetManager;

/**
 * The welfare 1x1 shortcut. The tree names no built-in welfare link, so the tap opens the link of the widget data only.
 */
public class WelfareWidgetManager extends ShortcutWidgetManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile WelfareWidgetManager instance;

    private WelfareWidgetManager() {
    }

    public static WelfareWidgetManager getInstance() {
        if (instance == null) {
            synchronized (WelfareWidgetManager.class) {
                if (instance == null) {
                    instance = new WelfareWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_welfare_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "welfare";
    }

    @Override
    protected String getDataKey() {
        return "welfare";
    }

    @Override
    protected String getStatType() {
        return "welfare_1x1";
    }

    @Override
    protected String getDefaultDeeplink() {
        return null;
    }
}
