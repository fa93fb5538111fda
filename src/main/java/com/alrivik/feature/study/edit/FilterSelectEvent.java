package com.alrivik.feature.study.edit;

/**
 * A filter picked for the current page. eventType 1 is a selection in the filter panel; any other
 * value applies the filter (0 from the apply toggle, 2 from an AI edit).
 */
public class FilterSelectEvent {

    public static final int TYPE_APPLY = 0;
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_AI_EDIT = 2;

    public final int filterType;
    public final int eventType;

    public FilterSelectEvent(int filterType) {
        this(filterType, TYPE_APPLY);
    }

    public FilterSelectEvent(int filterType, int eventType) {
        this.filterType = filterType;
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "FilterSelectEvent{filterType=" + filterType + ", eventType=" + eventType + '}';
    }
}
