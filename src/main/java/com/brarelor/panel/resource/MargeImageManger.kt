/*
 * Keeps one shared merge state in a state flow and holds back callbacks until that state counts as
 * ready. Callers move the state through setState, and the two run methods either run a block at
 * once or start a coroutine that collects the flow and runs the block on the main thread.
 */
package com.brarelor.panel.resource

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.loading.LoadingDialog

object MargeImageManger {
    private val _state = kotlinx.coroutines.flow.MutableStateFlow<MergeState>(MergeState.IdleState)
    val state: kotlinx.coroutines.flow.StateFlow<MergeState> = _state.asStateFlow()


    sealed class MergeState {
        object IdleState : MergeState()
        object RunningState : MergeState()
        object DoneState : MergeState()
        object FinishedState : MergeState()
    }

    fun setState(state: MergeState){
        _state.value=state
    }

    /**
     * Only RunningState counts as not ready, so IdleState lets blocks run at once.
     */
    fun isImageReady(): Boolean {
        return _state.value == MergeState.DoneState || _state.value == MergeState.FinishedState || _state.value == MergeState.IdleState
    }

    // Runs block at once when ready, otherwise waits on the state flow and runs it on the main thread.
    fun runWhenMerged(block: () -> Unit) {
        if (isImageReady()) {
            block()
        } else {
            // Each waiting call gets its own scope, and its coroutine keeps collecting until a
            // ready state arrives.
            val scope = kotlinx.coroutines.CoroutineScope(Dispatchers.Default)
            scope.launch {
                // StateFlow emits its current value to a new collector, so a state set between the
                // check and collect is still seen.
                state.collect {
                    if (isImageReady()) {
                        withContext(Dispatchers.Main) {
                            block()
                            // Cancelling the launched coroutine stops collection, so block runs at
                            // most once per call.
                            this@launch.cancel()
                        }

                    }
                }
            }
        }
    }

    // Same as runWhenMerged, but shows a loading dialog while waiting.
    fun runAfterMerge(context: Context, block: () -> Unit) {
        if (isImageReady()) {
            block()
        } else {
            val  dialog = LoadingDialog.obtain(context)
            dialog.show(context,"加载中")
            val scope = CoroutineScope(Dispatchers.Default)
            scope.launch {
                state.collect {
                    if (isImageReady()) {
                        withContext(Dispatchers.Main) {
                            // The dialog is shown only on the waiting path and is dismissed before
                            // block runs.
                            dialog.dismissOnMainThread()
                            block()
                            this@launch.cancel()
                        }

                    }
                }
            }
        }
    }


}
