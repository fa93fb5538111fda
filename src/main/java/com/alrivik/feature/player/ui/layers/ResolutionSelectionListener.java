/*
 * Callbacks for choosing a resolution: cancelling, applying a non-null resolution with a flag
 * telling whether the user made the choice, and selecting a resolution that may be null.
 */
package com.alrivik.feature.player.ui.layers;

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResolutionSelectionListener {
    void onCancel();

    void onResolutionApplied(@NotNull Resolution resolution, boolean fromUser);

    void onResolutionSelected(@Nullable Resolution resolution);
}
