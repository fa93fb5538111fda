/*
 * Keeps the full-screen player's title and bottom controls in step with player state. Values come
 * from the manipulator, its item store, the player state flow and the speed manager, and each is
 * collected in its own coroutine and pushed into one control. Position/duration and the cache
 * segment list are taken out of the item state, skipped when unchanged, and handed to dedicated
 * collector classes. The binder keeps no state of its own.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class ControlsStateBinder(
    private val manipulator: FullScreenManipulator,
    private val controls2: FullScreenControls2,
) {
    /**
     * As an extension on CoroutineScope, every launch below starts a child of the caller's scope,
     * so collection runs until that scope is cancelled; calling this twice on live scopes pushes
     * every value twice.
     */
    suspend fun CoroutineScope.bindControlsState() {
        val titleControls = controls2.titleControls
        val bottomControls = controls2.bottomControls

        // 控制条显隐同步
        launch {
            observe(manipulator.barsVisible).collect {
                bottomControls.updateControlsVisibility(it)
            }
        }
        launch {
            observe(manipulator.dlnaControlsAutoHideEnabled).collect {
                bottomControls.updateDlnaControlsAutoHideEnabled(it)
            }
        }

        // 屏幕方向按钮状态
        launch {
            observe(manipulator.isForceLandscape).collect {
                bottomControls.updateScreenOrientationButtonUI(it)
            }
        }
        launch {
            observe(manipulator.isOpenTvScreen).collect {
                bottomControls.updateMirrorButtonUi(it)
            }
        }

        // 进度条 / 时间
        launch {
            // Pairing with distinctUntilChanged means an item state change that leaves both
            // numbers equal, such as a new title, skips the seek bar: (1000, 60000) then (1000,
            // 60000) gives one emit.
            manipulator.itemStore.stateFlow()
                .map { Pair(it.curPosition, it.curDuration) }
                .distinctUntilChanged()
                .collect(SeekProgressCollector(bottomControls))
        }

        // 缓存进度
        launch {
            // Only a cache list unequal to the previous one is sent on, so position ticks in the
            // same item state do not re-send it.
            manipulator.itemStore.stateFlow()
                .map { it.cacheSegInfoList }
                .distinctUntilChanged()
                .collect(CacheProgressCollector(bottomControls))
        }

        // 播放/暂停按钮状态
        launch {
            // Play/pause and buffering read the same player state flow through separate selectors,
            // so each control updates on its own.
            observe(manipulator.playerStateFlow) { it.isPlaying() }
                .collect { bottomControls.updatePlayPauseButtonUI(it) }
        }
        launch {
            observe(manipulator.playerStateFlow) { it.isBuffering() }
                .collect { bottomControls.updateBufferingUI(it) }
        }
        launch {
            // Cast state here comes from the item state, while the mirror button above follows the
            // manipulator's isOpenTvScreen.
            observe(manipulator.itemStore.stateFlow()) { it.isCastScreenState }
                .collect { isOpenTvScreen ->
                    bottomControls.setIsOpenTvScreen(isOpenTvScreen)
                }
        }

        launch {
            observe(manipulator.isDlnaIconDisplay).collect {
                titleControls.setDlnaIconView(it)
            }
        }
        launch {
            observe(manipulator.isFloatIconDisplay).collect {
                titleControls.setFloatControlView(it)
            }
        }
        launch {
            observe(manipulator.isControlLayoutVisible).collect {
                titleControls.setControlLayoutVisible(it)
            }
        }

        launch {
            observe(manipulator.isMiniControlVisible).collect {
                titleControls.setMiniControlVisibility(it)
            }
        }
        launch {
            observe(manipulator.isMiniControlDragging).collect {
                titleControls.setMiniControlDraggingStatus(it)
            }
        }
        launch {
            observe(manipulator.isMiniControlEnabled).collect {
                bottomControls.updateMiniControlEnable(it)
            }
        }

        launch {
            observe(manipulator.isThumbnailVisible).collect {
                bottomControls.updateThumbnailVisible(it)
            }
        }
        launch {
            observe(manipulator.isThumbnailVisible).collect {
                bottomControls.updateThumbnailVisible(it)
            }
        }

        launch {
            observe(manipulator.itemStore).collect {
                bottomControls.updateQualityUI(it)
            }
        }
        launch {
            // The speed label follows the speed manager, not the item state.
            observe(manipulator.playBackSpeedManager.currentSpeed).collect {
                bottomControls.updateSpeedUI(it)
            }
        }
        launch {
            observe(manipulator.itemStore.stateFlow()) { it.title }
                .collect { titleControls.setTitleText(it) }
        }
    }
}
