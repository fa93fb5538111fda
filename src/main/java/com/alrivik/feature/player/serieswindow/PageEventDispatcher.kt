/*
 * Forwards every page effect unchanged to CloudPelneDorAdapter.dispatchAction, with no filtering
 * by type.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import kotlinx.coroutines.flow.FlowCollector

internal object PageEventDispatcher : FlowCollector<Effect> {

    override suspend fun emit(value: Effect) {
        CloudPelneDorAdapter.dispatchAction(value)
    }
}
