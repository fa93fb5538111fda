/*
 * Presents a page-state flow as a cold flow of screen orientations, with
 * ScreenOrientationMapCollector doing the mapping. Separate collections share nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * 将 [CloudPlayerPageState] 的 Flow 映射为其屏幕方向 [ScreenOrientation] 的 Flow。
 */
internal class ScreenOrientationFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<CloudPlayerPageState>,
) : kotlinx.coroutines.flow.Flow<ScreenOrientation?> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<ScreenOrientation?>) {
        // Each page state gives exactly one orientation emission, repeats included.
        upstream.collect(ScreenOrientationMapCollector(collector))
    }
}
