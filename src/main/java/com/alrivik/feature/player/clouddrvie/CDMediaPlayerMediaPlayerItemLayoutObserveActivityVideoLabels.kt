/*
 * Watches the item's play info for changes to its doc labels and publishes the loaded label array
 * for display. Each distinct value first clears the cached array and refreshes, so old labels
 * disappear at once. collectLatest cancels a load still in progress when the labels change again,
 * and loading runs on the IO dispatcher.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONArray

private suspend fun CDMediaPlayer.MediaPlayerItemLayout.observeActivityVideoLabels() {
    itemStore.stateFlow.map(CloudPlayerItemState::playInfo)
        .map { it?.docLabels }
        .distinctUntilChanged()
        .collectLatest { label ->
            currentDocLabels = label
            docLabelsArray = null
            refreshLabels()
            if (label.isNullOrBlank()) {
                return@collectLatest
            }
            val result = withContext(Dispatchers.IO) {
                loadDocLabels(label)
            }
            // 并发保护：如果label已变化
            if (itemStore.stateFlow.value.playInfo?.docLabels != label) {
                return@collectLatest
            }
            // A null load result is stored as an empty array, unlike the null set while loading.
            docLabelsArray = result ?: JSONArray()
            refreshLabels()
        }
}
