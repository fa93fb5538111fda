package com.alrivik.feature.study.edit.task.process.paper;

import androidx.annotation.NonNull;

/**
 * What the smart detection found on a page: a quadrilateral, a page split into left and right or
 * top and bottom halves, or nothing usable.
 */
public enum SmartDetMode {
    INVALID("invalid"),
    FOUR_POINTS("four_points"),
    LEFT_RIGHT("left_right"),
    TOP_BOTTOM("top_bottom");

    @NonNull
    private final String name;

    SmartDetMode(@NonNull String name) {
        this.name = name;
    }

    /** The name used in stats. */
    @NonNull
    public String getName() {
        return name;
    }
}
