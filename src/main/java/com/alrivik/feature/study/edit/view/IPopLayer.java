package com.alrivik.feature.study.edit.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A layer over the edit page that shows a pop view next to an anchor view.
 */
public interface IPopLayer {

    /**
     * Shows the pop view at {@code anchor}.
     *
     * @param alignView true to place it next to the anchor, false to place it over it
     * @param margin    extra left, top, right and bottom spacing, or null
     */
    void showAt(@NonNull View anchor, boolean alignView, @NonNull PopGravity gravity, @Nullable int[] margin);

    /** How the pop view lines up with its anchor. */
    enum PopGravity {
        LEFT,
        CENTER,
        RIGHT
    }
}
