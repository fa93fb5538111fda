/*
 * Feeds each state from a node's download flow into collectDownloadState, which may cancel the
 * given scope once the download is ready.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.MutableStateFlow
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2

internal suspend fun <T : Any?> FlatResourceViewModel<T>.collectDownloads(
    sc: CoroutineScope,
    downloadFlow: MutableStateFlow<DownloadState2>?,
    nodeWrapper: NodeWrapper,
    nodeUIWrapper: NodeUiWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    // A null flow returns at once; collectLatest cancels unfinished handling of an older state
    // when a newer one arrives.
    downloadFlow?.collectLatest {
        collectDownloadState(sc, it, nodeWrapper, nodeUIWrapper, render, recordOpDes)
    }
}
