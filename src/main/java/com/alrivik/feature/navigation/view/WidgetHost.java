package com.alrivik.feature.navigation.view;

/**
 * What a widget of the launcher grid reports to the grid that holds it: taps, long presses,
 * touch-downs and the delete badge of edit mode.
 */
public interface WidgetHost {

    void onWidgetClick(AbstractWidget widget);

    boolean onWidgetLongClick(AbstractWidget widget);

    void onWidgetTouchDown(AbstractWidget widget);

    void onWidgetDelete(AbstractWidget widget);

    boolean isEditMode();
}
