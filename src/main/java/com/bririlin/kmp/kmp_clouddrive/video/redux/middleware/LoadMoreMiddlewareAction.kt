/*
 * Runs one paged playlist load for a tab in a given direction and reflects it in the page state.
 * The call waits on an optional pre-signal and marks the anthology panel as loading. It then asks
 * the repository for the guest or signed-in playlist and waits on an optional post-signal before
 * publishing a successful outcome. It finishes by dispatching UpdateParentDirInfo and returning
 * the panel to IDEAL, whether the load succeeded or failed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import kotlinx.coroutines.channels.Channel
import logging.LogLevel
import logging.LogLevel2
import logging.Logger2
import app.player.reducers.LoadTabListReducer
import app.player.reducers.UpdatePlayerStateReducer
import cloudplayer.state.PageStore

/**
 * direction is passed to the repository as given; only the literal "before" also sets loadState to
 * LOADED after a successful load.
 */
class LoadMoreMiddlewareAction(
    private val tabInfo: TabInfo = DEFAULT_TAB_INFO,
    private val direction: String,
    private val size: Int = 40,
    private val preSignal: Channel<Boolean>? = null,
    private val refresh: Boolean = false,
    /** True when the load was started by switching to the tab; shown in the log line. */
    private val isSwitchTab: Boolean = false
) : Middleware<CloudPlayerPageState> {

    /**
     * Optional channel waited on after a successful load and before its result is published; it
     * must be set through setPostSignal before call reaches that wait to have any effect.
     */
    private var postSignal: Channel<Boolean>? = null

    fun setPostSignal(signal: Channel<Boolean>?) {
        postSignal = signal
    }

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // A store that is not a PageStore is ignored, and nothing is dispatched.
        val pageStore = store as? PageStore ?: return
        try {
            // Suspends until a value is sent and discards it; if the channel is closed, the
            // exception is swallowed so the load still runs.
            preSignal?.receive()
        } catch (e: Throwable) {
            // waiting for the signal is best effort
        }
        Logger2.debug(LogLevel.DEFAULT, "LoadMoreMiddlewareAction", "trigger loadmore: $this")
        // State is re-read from stateFlow at each dispatch, so the copy keeps any fields changed
        // since the call began.
        store.dispatch(UpdatePlayerStateReducer(
            playTabListState = pageStore.stateFlow.value.playTabListState.copy(
                anthologyPanelState = pageStore.stateFlow.value.playTabListState.anthologyPanelState.copy(
                    loadingState = LoadingState.LOADING
                )
            )
        ))
        var repository = pageStore.repository
        if (repository.isGuest()) {
            val parent = CloseAnimationEnd.buildRequestParams(pageStore)
            val result = repository.loadGuestPlayList(tabInfo, direction, size, refresh, parent)
            Logger2.info(LogLevel2.DEFAULT, "LoadMoreMiddlewareAction", "loadmore direction: $direction, result: $result")
            // A failed Result marks the page ERROR and skips the post-signal wait.
            if (result.isFailure) {
                store.dispatch(UpdatePlayerStateReducer(
                    loadState = LoadState.ERROR
                ))
            } else {
                try {
                    postSignal?.receive()
                } catch (e: Throwable) {
                    // waiting for the signal is best effort
                }
                val loadResult = result.getOrNull()
                // A successful call can still carry a LoadFailure; its message reaches the UI as
                // an OnGuestPlayListChange effect.
                if (loadResult is IRepository.LoadResult.LoadFailure) {
                    store.postEffect(VideoEvent.OnGuestPlayListChange(loadResult.message, false))

                    // Example: direction "before" with a LoadFailure posts the effect and sets
                    // LOADED; "after" posts the effect only.
                    if (direction == "before") {
                        store.dispatch(UpdatePlayerStateReducer(
                            loadState = LoadState.LOADED
                        ))
                    }
                }
            }
        } else {
            val parent = CloseAnimationEnd.buildRequestParams(pageStore)
            var result = repository.loadPlayList(tabInfo, direction, size, refresh, parent)
            Logger2.info(LogLevel2.DEFAULT, "LoadMoreMiddlewareAction", "loadmore direction: $direction, result: $result")
            if (result.isSuccess) {
                try {
                    postSignal?.receive()
                } catch (e: Throwable) {
                    // waiting for the signal is best effort
                }
                // Tab lists are rebuilt from the repository only after a successful load.
                store.dispatch(LoadTabListReducer(repository))

                if (direction == "before") {
                    store.dispatch(UpdatePlayerStateReducer(
                        loadState = LoadState.LOADED
                    ))
                }
            } else {
                store.dispatch(UpdatePlayerStateReducer(
                    loadState = LoadState.ERROR
                ))
            }
        }
        // Runs on both the success and the failure path, after the load outcome has been
        // dispatched.
        store.dispatch(UpdateParentDirInfo())

        // The panel is reset to IDEAL last, so LOADING covers the request and the waits on both
        // signals.
        store.dispatch(UpdatePlayerStateReducer(
            playTabListState = pageStore.stateFlow.value.playTabListState.copy(
                anthologyPanelState = pageStore.stateFlow.value.playTabListState.anthologyPanelState.copy(
                    loadingState = LoadingState.IDEAL
                )
            )
        ))
    }

    /**
     * Leaves out preSignal and refresh; this string is what the trigger log line prints.
     */
    override fun toString(): String {
        return "LoadMoreMiddlewareAction(tabInfo=$tabInfo, direction=$direction, size=$size, isSwitchTab=$isSwitchTab)"
    }

}
