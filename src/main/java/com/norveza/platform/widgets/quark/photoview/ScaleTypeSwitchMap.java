/*
 * Holds two lookup tables that turn a scale-type enum constant into a small case number. Each
 * table is indexed by the constant's ordinal, and the value is used as a switch case label. Both
 * tables use the same numbering, so FIT_CENTER maps to 3 in either one. That lets code match
 * platform and package scale types case for case.
 */
package com.norveza.platform.widgets.quark.photoview;

import android.widget.ImageView;

public final class ScaleTypeSwitchMap {
    /**
     * Sized to the platform enum, but only seven constants are given numbers. Any other constant,
     * such as MATRIX, keeps the default 0 and so matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$android$widget$ImageView$ScaleType = new int[ImageView.ScaleType.values().length];
    public static final int[] $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType;

    static {
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_XY.ordinal()] = 1;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_START.ordinal()] = 2;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_CENTER.ordinal()] = 3;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_END.ordinal()] = 4;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER.ordinal()] = 5;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER_CROP.ordinal()] = 6;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 7;
        // Sized to the package enum. Any of its constants not listed below also stays at 0.
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType = new int[ScaleType.values().length];
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.FIT_XY.ordinal()] = 1;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.FIT_START.ordinal()] = 2;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.FIT_CENTER.ordinal()] = 3;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.FIT_END.ordinal()] = 4;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.CENTER.ordinal()] = 5;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.CENTER_CROP.ordinal()] = 6;
        $SwitchMap$com$norveza$platform$widgets$quark$photoview$ScaleType[ScaleType.CENTER_INSIDE.ordinal()] = 7;
    }
}
