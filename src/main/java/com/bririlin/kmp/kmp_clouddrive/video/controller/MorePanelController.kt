package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Both collections are launched in scope, so they end when scope is cancelled. A null
 * morePanelView still runs the collection but drops every step value.
 */
internal class MorePanelController(
    val pageStore: CloudPlayerPageStore,
    private val morePanelView: CloudPlayerMorePanelView?,
    lifecycle: LifecycleRepeater,
    scope: CoroutineScope
) {

    init {
        // While the view is resumed, observe the current play list size.
        scope.launch {
            lifecycle.repeatOn(ViewLifecycleState.RESUMED) {
                FlowCollectHelper.collectWith(
                    pageStore.pageState().map { it.playTabListState.currentPlayList.playList.size },
                    FlowCollector<Int> { }
                )
            }
        }

        // While the view is resumed, push the forward step value to the more panel.
        scope.launch {
            // Collection runs only while the view is RESUMED, so setProgress is never called for a
            // view that is not resumed.
            lifecycle.repeatOn(ViewLifecycleState.RESUMED) {
                FlowCollectHelper.collectWith(
                    pageStore.pageState().map { it.forwardStepValue },
                    FlowCollector<Int> { value ->
                        morePanelView?.setProgress(value)
                    }
                )
            }
        }
    }
}
