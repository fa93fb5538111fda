/*
 * Contract for looking up an optional start and end position for a play item; both lookups accept
 * a null item and may return null.
 */
package com.alrivik.feature.player.panel.video;

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;

import org.jetbrains.annotations.Nullable;

public interface PlayItemPositionProvider {
    @Nullable
    Long getEndPosition(@Nullable PlayItem playItem);

    @Nullable
    Long getStartPosition(@Nullable PlayItem playItem);
}
