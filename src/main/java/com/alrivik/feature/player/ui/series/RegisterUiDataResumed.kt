/*
 * While the lifecycle is RESUMED, each UI state emitted by uiStateStateFlow is passed to every
 * player layer in a fixed order. The collection stops when the lifecycle leaves RESUMED and starts
 * again on the next resume, so the first value received then is the flow's current state.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.registerUiDataResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Every layer is handed the same state object, in the order written, for each emission.
        uiStateStateFlow.collect { cloudPlayerUiState ->
            try {
                topBar.handleUiState(cloudPlayerUiState)
                topExtraFunc.handleUiState(cloudPlayerUiState)
                bottomBar.handleUiState(cloudPlayerUiState)
                bottomExtraFunc.handleUiState(cloudPlayerUiState)
                middleBar.handleUiState(cloudPlayerUiState)
                floatExtraFunc.handleUiState(cloudPlayerUiState)
                bottomRightFuncLayer.handleUiState(cloudPlayerUiState)
                vlcBottomProgressLayer.handleUiState(cloudPlayerUiState)
                gestureEventsLayer.handleUiState(cloudPlayerUiState)
                episodeListLayer.handleUiState(cloudPlayerUiState)
                nextAutoPlayEventLayer.handleUiState(cloudPlayerUiState)
                openVipLayer.handleUiState(cloudPlayerUiState)
                tvLoadingLayer.handleUiState(cloudPlayerUiState)
                cbrLoadingLayer.handleUiState(cloudPlayerUiState)
                errorLayer.handleUiState(cloudPlayerUiState)
                recReasonLayer.handleUiState(cloudPlayerUiState)
                // The editor layer is skipped while its view is not loaded, so it misses the
                // current state and first receives a later emission.
                if (fullVideoEditorLayer.isViewLoaded()) {
                    fullVideoEditorLayer.handleUiState(cloudPlayerUiState)
                }
                extendFunctionLayer.handleUiState(cloudPlayerUiState)
                qualityListLayer.handleUiState(cloudPlayerUiState)
                tipLayer.handleUiState(cloudPlayerUiState)
                marqueeEventsLayer.handleUiState(cloudPlayerUiState)
                viewpointEventsLayer.handleUiState(cloudPlayerUiState)
                anchorEventsLayer.handleUiState(cloudPlayerUiState)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
