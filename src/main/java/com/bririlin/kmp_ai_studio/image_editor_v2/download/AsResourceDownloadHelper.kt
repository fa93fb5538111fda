/*
 * Looks up downloadable editor resources, checks whether they are already on disk, and starts and
 * tracks their downloads through AsRDownloader.downloadPaths. Model and lighting-model URLs come
 * from the last matching entry in AsEditorDataProvider's resource list. downloadLayersRes collects
 * resource URLs from draft layers and enqueues each one with its own progress StateFlow. It then
 * merges those flows into one sequential state stream that is mirrored into a StateFlow, and turns
 * the outcome into the onSuccess or onFail callback.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2.DownloadFailed
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2.DownloadFailure
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2.DownloadPending
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2.DownloadReady
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import mi.JsonCodec
import kmp.ai.mapper.BeautyLayerParams
import kmp.ai.mapper.ColorLayerParams
import kmp.ai.mapper.FilterLayerParams
import java.util.concurrent.CancellationException

object AsResourceDownloadHelper {

    /**
     * Falls back to the literal key when the CMS returns null, and becomes null if the CMS lookup
     * throws.
     */
    private val modelKey: String? = runCatching {
        CMSService.getParamConfig("cms_as_mosaic_eraser_resource_key", "mosaic_eraser_android")
            ?: "mosaic_eraser_android"
    }.getOrNull()

    private val defaultFontKey: String? =
        CMSService.getParamConfig("cms_as_text_def_font_key", "xuheiti_7007684112744841260")

    /**
     * Any exception, including one from the data provider, is reported as not ready.
     */
    fun isModelReady(): Boolean =
        runCatching {
            val url = findModelUrl()
            url != null && AsRDownloader.downloadPaths.isDownloaded(url)
        }.getOrDefault(false)

    fun getModelPath(): String? = runCatching { findModelUrl()?.let { AsRDownloader.downloadPaths.getLocalPath(it) } }.getOrNull()

    /**
     * Unlike isModelReady, a missing lighting URL or an exception counts as ready, so callers
     * proceed without that model.
     */
    fun isLightingModelReady(): Boolean =
        runCatching {
            val url = findLightingModelUrl()
            url == null || AsRDownloader.downloadPaths.isDownloaded(url)
        }.getOrDefault(true)

    /**
     * Returns an empty string when there is no URL or the lookup throws, never null.
     */
    fun getLightingModelPath(): String = runCatching {
        findLightingModelUrl()?.let { AsRDownloader.downloadPaths.getLocalPath(it) }.orEmpty()
    }.getOrDefault("")

    fun prepareNodeDownloads(nodeWrapper: NodeWrapper) {
        // Up to three candidate URLs; null and blank ones are dropped before enqueueing.
        val urls = listOfNotNull(nodeWrapper.url, nodeWrapper.assets?.primaryUrl, nodeWrapper.assets?.secondaryUrl)
            .filter { it.isNotBlank() }
        // Enqueues without waiting, so each download's progress is only visible through the state
        // store's flow for that URL.
        urls.forEach { url ->
            val progressFlow = AsRDownloader.downloadPaths.stateStore.createFlow(url)
            AsRDownloader.downloadPaths.enqueue(url, progressFlow)
        }
    }

    fun downloadLayersRes(
        layers: List<DraftLayer>,
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?
    ) {
        val downloadUrls = mutableListOf<String?>()
        // Layer types other than beauty, color and filter contribute nothing, and a layer whose
        // data does not decode makes decodeFromString throw out of this method.
        layers.forEach { layer ->
            when (layer.type) {
                "beauty" -> {
                    val data = JsonCodec.json().decodeFromString(BeautyLayerParams.serializer(), layer.data)
                    downloadUrls.addAll(data.resources.map { it.resourceUrl })
                }

                "color" -> {
                    val data = JsonCodec.json().decodeFromString(ColorLayerParams.serializer(), layer.data)
                    downloadUrls.addAll(data.resources.map { it.resourceUrl })
                }

                "filter" -> {
                    val data = JsonCodec.json().decodeFromString(FilterLayerParams.serializer(), layer.data)
                    // A filter layer with no filter adds null, which is removed at the next step.
                    downloadUrls.add(data.filter?.resourceUrl)
                }
            }
        }
        val urls = downloadUrls.filterNotNull()

        val progressFlows = urls.map { url ->
            val progressFlow = AsRDownloader.downloadPaths.stateStore.createFlow(url)
            AsRDownloader.downloadPaths.enqueue(url, progressFlow)
            progressFlow
        }
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        // With no URLs the merged flow emits DownloadFailure, so onFail runs from the coroutine
        // below.
        val finallyFlow = buildDownloadFlow(progressFlows, "", "", coroutineScope)
        val result = finallyFlow.value
        // onSuccess runs synchronously only if the mirrored value is already DownloadReady when
        // read here; otherwise the callback comes later from the IO coroutine.
        if (result is DownloadReady) {
            onSuccess?.invoke()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The predicate admits only DownloadFailure or DownloadReady, so the DownloadPending
            // and DownloadFailed branches are never taken.
            finallyFlow.first { it is DownloadFailure || it is DownloadReady }.let {
                when (it) {
                    is DownloadFailure -> {
                        onFail?.invoke()
                    }

                    is DownloadPending -> {}
                    is DownloadReady -> {
                        onSuccess?.invoke()
                    }

                    is DownloadFailed -> {}
                }
            }
        }
    }

    private fun findModelUrl(): String? {
        val resources = AsEditorDataProvider.instance.resources
        // The resource key itself is used as the download URL.
        return resources.lastOrNull { it.type == "resource_type_model" }?.key
    }

    private fun findLightingModelUrl(): String? {
        val resources = AsEditorDataProvider.instance.resources
        // The key must equal "lighting_models", so a match always returns that exact string as the
        // URL.
        return resources.lastOrNull { it.type == "resource_type_image_url" && it.key == "lighting_models" }?.key
    }

    // Mirrors the merged download state into a StateFlow kept up to date in the given scope.
    private fun buildDownloadFlow(
        flows: List<StateFlow<DownloadState2>>,
        mergedId: String,
        mergedUrl: String,
        scope: CoroutineScope
    ): StateFlow<DownloadState2> {
        val flow = MutableStateFlow<DownloadState2>(DownloadPending(mergedId, mergedUrl))
        scope.launch {
            mergeDownloadFlows(flows, mergedId, mergedUrl).collect {
                flow.value = it
            }
        }
        return flow
    }

    /**
     * Produces a single stream that waits on each input flow in order and emits DownloadFailed as
     * the progress-carrying state.
     */
    private fun mergeDownloadFlows(
        flows: List<StateFlow<DownloadState2>>,
        mergedId: String,
        mergedUrl: String
    ): Flow<DownloadState2> {
        return flow {
            if (flows.isEmpty()) {
                emit(DownloadFailure(mergedId, mergedUrl, "No flows to merge"))
                return@flow
            }

            val totalFlows = flows.size
            var completedFlows = 0
            var maxEmittedProgress = 0f

            try {
                emit(DownloadPending(mergedId, mergedUrl))
                // Downloads are awaited one after another; overall progress never goes backwards.
                for (flow in flows) {
                    // takeWhile ends this flow's collection at its first DownloadReady, so the
                    // next flow is collected only after the current one finishes.
                    flow.takeWhile { it !is DownloadReady }.collect { state ->
                        when (state) {
                            is DownloadFailed -> {
                                // Progress is measured across all flows. With 3 flows, one
                                // completed and the current at 0.5, (1 + 0.5) / 3 = 0.5.
                                val progress = (completedFlows + state.progress) / totalFlows
                                maxEmittedProgress = maxOf(maxEmittedProgress, progress)
                                emit(DownloadFailed(mergedId, mergedUrl, maxEmittedProgress))
                            }

                            is DownloadFailure -> {
                                // Throwing ends the in-progress collect, and the catch below turns
                                // it into a single DownloadFailure emission.
                                throw AbortDownloadException(
                                    DownloadFailure(
                                        mergedId,
                                        mergedUrl,
                                        state.errorMessage
                                    )
                                )
                            }

                            is DownloadPending, is DownloadReady -> Unit
                        }
                    }
                    completedFlows++
                    maxEmittedProgress = completedFlows.toFloat() / totalFlows
                    // The last flow skips this intermediate emission, because DownloadReady
                    // follows directly.
                    if (completedFlows < totalFlows) {
                        emit(DownloadFailed(mergedId, mergedUrl, maxEmittedProgress))
                    }
                }
                // The merged URL is passed as the ready path.
                emit(DownloadReady(mergedId, mergedUrl, mergedUrl))
            } catch (error: AbortDownloadException) {
                emit(error.error)
            }
        }
    }

    /**
     * Carries the merged DownloadFailure out of the nested collect so the enclosing try can emit
     * it.
     */
    private class AbortDownloadException(
        val error: DownloadFailure
    ) : CancellationException("Download failed")
}
