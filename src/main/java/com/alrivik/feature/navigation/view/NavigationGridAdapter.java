/*
 * Binds plain navigation widgets with an icon from getWidgetIcon and a highlight state. Before a
 * list is shown, it drops one item of type 1, 4, 5 or 6.
 */
package com.alrivik.feature.navigation.view;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通的GridAdapter
 */
public class NavigationGridAdapter extends LauncherGridAdapter {

    public NavigationGridAdapter(int columnCount) {
        super(columnCount);
    }

    @Override
    protected void bindNavigationWidgetInfo(
            AbstractWidget widget, WidgetInfo widgetInfo) {
        NavigationWidget navigationWidget = (NavigationWidget) widget;
        String displayTitle = widgetInfo.getDisplayTitle();
        navigationWidget.setOnLayoutListener(null);
        // The widget is reset and prepared before its icon, title and layout are set. It is
        // highlighted only when its widget id matches the highlighted item.
        navigationWidget.resetNavigationWidget();
        navigationWidget.prepareNavigationWidget();
        final Drawable icon = getWidgetIcon(widgetInfo);
        navigationWidget.setIcon(icon);
        navigationWidget.setTitle(displayTitle);
        navigationWidget.updateNavigationLayout();

        if (highlightedWidgetInfo != null && highlightedWidgetInfo.getWidgetId() == widgetInfo.getWidgetId()) {
            navigationWidget.highlightNavigation();
        } else {
            navigationWidget.unhighlightNavigation();
        }
    }

    @Override
    protected List<WidgetInfo> prepareWidgetList(List<WidgetInfo> data) {
        // A null list becomes a new empty one.
        if (data == null) {
            data = new ArrayList<>();
        }
        int size = data.size();
        // The scan runs from the end and removes only the last item of type 1, 4, 5 or 6, then
        // stops. For types [1, 2, 4], only the 4 at index 2 is removed.
        for (int i = size - 1; i >= 0; i--) {
            final WidgetInfo widgetInfo = data.get(i);
            if (widgetInfo.getType() == 1
                    || widgetInfo.getType() == 4
                    || widgetInfo.getType() == 5
                    || widgetInfo.getType() == 6
                    ) {
                data.remove(i);
                break;
            }
        }
        return data;
    }
}
