/*
 * Applies a resource node for a flat resource view model. A node already selected is rendered and
 * its step recorded on the IO dispatcher, in that order. Any other node goes to the view model's
 * loaded callback together with the node-loaded listener.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.NodeUiWrapper

internal suspend fun <T : DraftLayer.LayerData> FlatResourceViewModel<T>.applyNodeWrapper(
    nodeUIWrapper: NodeUiWrapper,
    nodeWrapper: NodeWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    if (nodeUIWrapper.isSelected) {
        withContext(Dispatchers.IO) {
            render();
            recordOpDes();
        };
    } else {
        onLoadedCallback(nodeWrapper, true, callbacks.provideNodeLoadedListener());
    }
}
