package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The grid of the launcher: five cells to a row, as tall as its rows so the page around it
 * scrolls instead.
 */
public class LauncherGridView extends GridView {
    public static final int DEFAULT_COLUMNS = 5;

    public LauncherGridView(Context context) {
        super(context);
        setNumColumns(DEFAULT_COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new android.graphics.drawable.ColorDrawable(0));
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    public LauncherGridAdapter getLauncherGridAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof LauncherGridAdapter ? (LauncherGridAdapter) adapter : null;
    }

    /** The cell showing widget, or null when it is not laid out. */
    public AbstractWidget findWidgetView(WidgetInfo widget) {
        if (widget == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbstractWidget) {
                WidgetInfo info = ((AbstractWidget) child).getWidgetInfo();
                if (info != null && info.getWidgetId() == widget.getWidgetId()) {
                    return (AbstractWidget) child;
                }
            }
        }
        return null;
    }
}
