/*
 * These are widget kinds passed to the registry: bar item, bar background, other.
 */
package com.uc.compass.page.singlepage;

public enum CompassWidgetType {
    BAR_ITEM,
    BAR_BACKGROUND,
    OTHER,
}
