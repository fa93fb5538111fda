/*
 * Downloads up to three resources for a text node (source, effect, font) and publishes one
 * combined state in a per-node state flow kept by the manager. Each resource is looked up by key
 * in manager.resources, given a download state flow, started with downloadFromFlow, and then all
 * flows are merged with combine into Error, Finish or Downloading. The node flow is created on
 * first use and reused later, so observers keyed by node id see every run.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

/**
 * 文本资源下载逻辑，最多3个资源（源资源、特效、字体）一起下载
 * 下载过程中会被设置成Downloading状态，
 * 只有所有资源都成功下载后，才会将状态设置成Finish，任一资源下载失败则
 * 会设置成Error状态
 */
internal class DownloadTextResource(
    private val manager: ASResourceManager,
    private val nodeWrapper: NodeWrapper,
) {
    suspend operator fun invoke() {
        // Keyed by node id rather than resource key, so each node has its own flow; a new one
        // starts as UnInit for the source resource key.
        val stateFlow = manager.downloadStateFlows.run {
            val key = nodeWrapper.id
            get(key)
                ?: MutableStateFlow<ASResourceManager.ResourceState>(
                    ASResourceManager.ResourceState.UnInit(nodeWrapper.resourceKey)
                )
                    .also {
                        put(key, it)
                    }
        }

        // Counts how many of the three lookups found a resource; the merge calls the node finished
        // only when that many snapshots are Finish.
        var sourceSize = 0
        val sourceRes =
            manager.resources.firstOrNull { r -> r.key == nodeWrapper.resourceKey }?.also { sourceSize++ }
        val effectRes =
            manager.resources.firstOrNull { r -> r.key == nodeWrapper.textInfo?.effectResourceId }
                ?.also { sourceSize++ }

        val fontRes =
            manager.resources.firstOrNull { r -> r.key == nodeWrapper.textInfo?.fontResource }
                ?.also { sourceSize++ }
        val sourceFlow = sourceRes?.let {
            manager.getDownloadState(it)
        }
        sourceFlow?.let { manager.downloadFromFlow(it) }

        val effectFlow = effectRes?.let {
            // Effect and font pass async = false while the source uses the default; what that flag
            // changes is decided inside getDownloadState.
            manager.getDownloadState(it, async = false)
        }
        effectFlow?.let { manager.downloadFromFlow(it) }

        val fontFlow = fontRes?.let {
            manager.getDownloadState(it, async = false)
        }
        fontFlow?.let { manager.downloadFromFlow(it) }

        // Without a source flow the node is marked Error at once; any effect or font download
        // started above keeps its own state and is not merged into the node flow.
        if (sourceFlow == null) {
            stateFlow.value = ASResourceManager.ResourceState.Error(
                nodeWrapper.resourceKey,
                "resources_url_is_null"
            )
        } else {
            // 合并所有资源的下载状态
            val mergeFlow = flow<ASResourceManager.ResourceState> {
                combine(listOfNotNull(sourceFlow, effectFlow, fontFlow)) { it.toList() }
                    .collect { its ->
                        val isAllFinish =
                            its.count { it is ASResourceManager.ResourceState.Finish } == sourceSize
                        val isAnyError = its.any { it is ASResourceManager.ResourceState.Error }
                        // Error takes priority over Finish and Downloading: the url is the first
                        // error's url and messages are joined, so errors "a" and "b" give "a;b".
                        if (isAnyError) {
                            val newURL = its.filterIsInstance<ASResourceManager.ResourceState.Error>()
                                .firstOrNull()?.url
                            val newMsg = its.filterIsInstance<ASResourceManager.ResourceState.Error>()
                                .joinToString(";") { it.msg }
                            emit(
                                ASResourceManager.ResourceState.Error(
                                    url = newURL,
                                    msg = newMsg,
                                )
                            )
                        } else if (isAllFinish) {
                            // Null urls become empty strings before joining, so one Finish with a
                            // null url yields "" and then null, while two such entries yield ";"
                            // and stay non-null.
                            val newURLs = its.filterIsInstance<ASResourceManager.ResourceState.Finish>()
                                .joinToString(";") { it.url ?: "" }
                            val newLocalURLs =
                                its.filterIsInstance<ASResourceManager.ResourceState.Finish>()
                                    .joinToString(";") { it.localURL ?: "" }
                            emit(
                                ASResourceManager.ResourceState.Finish(
                                    url = newURLs.takeIf { it.isNotEmpty() },
                                    localURL = newLocalURLs.takeIf { it.isNotEmpty() },
                                )
                            )
                        } else if (its.any { it is ASResourceManager.ResourceState.Downloading }) {
                            // Only Downloading entries are averaged, so 0.2 and 0.6 give 0.4 even
                            // if a Finish entry sits alongside; a snapshot matching none of the
                            // three branches emits nothing.
                            val progress =
                                its.filterIsInstance<ASResourceManager.ResourceState.Downloading>()
                                    .map { it.progress.toDouble() }.average().toFloat()
                            emit(ASResourceManager.ResourceState.Downloading(progress))
                        }
                    }
            }
            // Collecting here keeps invoke suspended for as long as the combined flows keep
            // emitting.
            mergeFlow.collect { stateFlow.value = it }
        }
    }
}
