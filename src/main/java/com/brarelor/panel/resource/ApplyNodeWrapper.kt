package com.brarelor.panel.resource

import ui.NodeUiWrapper
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.coroutines.r0_2
import kotlinx.coroutines.withContext

internal suspend fun <T : Any?> FlatResourceViewModel<T>.applyNodeWrapper(
    nodeUIWrapper: NodeUiWrapper,
    nodeWrapper: NodeWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    // render runs before recordOpDes, and this call suspends until both finish.
    if (nodeUIWrapper.isSelected) {
        withContext(r0_2.b()) {
            render();
            recordOpDes();
        };
    } else {
        // Nothing is rendered on this path; onLoadedCallback receives true.
        onLoadedCallback(nodeWrapper, true, callbacks.provideNodeLoadedListener());
    }
}
