/*
 * Loads the node list for the wrapper once, then sends every download state from the shared flow
 * to a collector bound to that list; a SharedFlow never completes, so this suspends until
 * cancelled.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.SharedFlow

internal suspend fun TemplateFlatViewModel.collectTraditionTemplate(
    nodeWrapper: NodeWrapper,
    flow: SharedFlow<DownloadState2>,
) {
    val list = getOrLoadNodeList(nodeWrapper)
    flow.collect(DownloadResultCollector(this, list, nodeWrapper))
}
