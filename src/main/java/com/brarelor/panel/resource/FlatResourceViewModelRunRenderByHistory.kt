/*
 * Returns the node item flow from flatResourceNodeSupply, requested with null and ignoring the
 * result argument.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

private suspend fun FlatResourceViewModel<DraftLayer.DraftLayerContent>.runRenderByHistory(result: Any?) =
    flatResourceNodeSupply.nodeItemFlow(null)
