/*
 * Recomputes the stored download state of a node's source resource from whether its url is already
 * on disk, and returns the node's state flow from the manager, creating it as UnInit on first use.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.Resource
import kotlinx.coroutines.flow.MutableStateFlow

internal class RefreshDownloadState(
    private val resources: List<Resource>,
    private val manager: ASResourceManager,
    private val nodeWrapper: NodeWrapper
) {
    suspend operator fun invoke(): MutableStateFlow<ASResourceManager.ResourceState> {
        val url = resources.firstOrNull { r -> r.key == nodeWrapper.resourceKey }?.url
        val localPath = manager.resolveManagerPath(url)
        val isDownloaded = manager.isResourceDownloaded(url)
        val stateFlow = manager.downloadStateFlows.run {
            val key = nodeWrapper.id
            get(key)
                ?: MutableStateFlow<ASResourceManager.ResourceState>(
                    ASResourceManager.ResourceState.UnInit(url)
                ).also { put(key, it) }
        }
        // A null url gives Error before the downloaded check is looked at; a downloaded url gives
        // Finish with its resolved local path; anything else resets the state to UnInit.
        val state2 = when {
            url == null -> ASResourceManager.ResourceState.Error(
                url,
                "resources_url_is_null"
            )
            isDownloaded -> ASResourceManager.ResourceState.Finish(
                url,
                localPath
            )
            else -> {
                ASResourceManager.ResourceState.UnInit(url)
            }
        }
        manager.updateDownloadState(stateFlow, state2)
        return stateFlow
    }
}
