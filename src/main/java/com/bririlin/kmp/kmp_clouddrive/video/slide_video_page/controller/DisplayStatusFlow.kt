/*
 * Presents a page-state flow as a cold flow of display statuses, with DisplayStatusMapCollector
 * doing the per-state mapping. Each collect call starts a fresh upstream collection.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus

/**
 * 将 [CloudPlayerPageState] 的 Flow 映射为其展示状态 [DisplayStatus] 的 Flow。
 */
internal class DisplayStatusFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<CloudPlayerPageState>,
) : kotlinx.coroutines.flow.Flow<DisplayStatus?> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<DisplayStatus?>) {
        // Every upstream state gives one downstream emission, so equal statuses in a row are
        // passed on unchanged.
        upstream.collect(DisplayStatusMapCollector(collector))
    }
}
