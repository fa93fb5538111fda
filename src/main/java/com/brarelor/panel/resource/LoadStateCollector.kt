/*
 * Passes each load state to the panel's load view and reveals the inner content once loading
 * succeeds.
 */
package com.brarelor.panel.resource

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * 为 [FlatResourcePanel] 观察加载状态。
 *
 * @param T 节点载荷类型
 * @param panel 要更新的面板实例
 */
class LoadStateCollector<T>(private val panel: FlatResourcePanel<T>) : FlowCollector<ResourceLoadState> {

    override suspend fun emit(value: ResourceLoadState) {
        panel.resourceLoadView.showState(value)
        // No other state hides the content again, so it stays visible after the first success.
        if (value == ResourceLoadState.SUCCESS) {
            panel.innerContentLayout.visibility = View.VISIBLE
        }
    }
}
