/*
 * Extends ActionClickListener with a non-null VideoParamsProvider for headers and an optional
 * PageStore returned by getThumbnail.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import cloudplayer.state.PageStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoSourceInfo extends ActionClickListener {
    @NotNull
    VideoParamsProvider getHeadersProvider();

    @Nullable
    PageStore getThumbnail();
}
