/*
 * Extends ActionClickListener with an int playback state, a non-null SubtitleInfo, and an optional
 * SubtitleTrack that may be null.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;
import media.SubtitleTrack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoSubtitleInfo2 extends ActionClickListener {
    int getPlaybackState();

    @NotNull
    SubtitleInfo getSubtitle();

    @Nullable
    SubtitleTrack getSubtitleTrack();
}
