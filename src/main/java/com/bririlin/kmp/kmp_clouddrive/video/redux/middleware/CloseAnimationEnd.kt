package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import cloudplayer.state.PageStore
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Extra list-request parameters the play-list loads pass to the repository as `parent`.
 * The repositories copy every entry into the request, over their own keys.
 */
internal object CloseAnimationEnd {

    /** The page's name space as "name_space"; null when the page has none, so nothing is added. */
    fun buildRequestParams(store: PageStore): JsonObject? {
        val nameSpace = store.stateFlow.value.nameSpace ?: return null
        return buildJsonObject { put("name_space", nameSpace.toString()) }
    }
}
