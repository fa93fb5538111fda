/*
 * Contract for reading and storing a style filter selection per preference context; getStyleFilter
 * may return null, while setStyleFilter takes only non-null context and selection.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StyleFilterHolder {
    @Nullable
    StyleFilterSelection getStyleFilter(@NotNull StyleFilterPreferenceContext styleFilterPreferenceContext);

    void setStyleFilter(@NotNull StyleFilterPreferenceContext styleFilterPreferenceContext, @NotNull StyleFilterSelection styleFilterSelection);
}
