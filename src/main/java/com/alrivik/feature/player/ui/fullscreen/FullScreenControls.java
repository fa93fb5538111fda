/*
 * Contract for a full-screen control bar, through which callers set its quality entry, title and
 * button visibility and fetch its side view. Every String and style argument is NotNull, while the
 * click listener may be null.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FullScreenControls {

    void setOnClickListener(@Nullable View.OnClickListener listener);

    void setQualityEntry(@NotNull String qualityName, @NotNull String qualityDesc, @NotNull QualityEntryStyle qualityEntryStyle);

    @NotNull
    View getSideView();

    void updateButtons(boolean showPre, boolean showNext, boolean showPlay, boolean showMoreList, boolean showPipToQuit);

    void updateTitle(@NotNull String title, boolean showTitle, boolean showBack);
}
