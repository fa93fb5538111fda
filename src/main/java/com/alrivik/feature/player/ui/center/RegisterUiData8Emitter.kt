/*
 * Dispatches DismissPlaySpeedAction(false) to the manipulator's itemStore for each false value it
 * receives and does nothing for true values.
 */
package com.alrivik.feature.player.ui.center

import app.clouddrive.video.CloudPlayerItemActions
import kotlinx.coroutines.flow.FlowCollector

internal class RegisterUiData8Emitter(private val manipulator: CenterViewManipulator) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!(value)) {
            manipulator.itemStore.dispatch(CloudPlayerItemActions.DismissPlaySpeedAction(false))
        }
    }
}
