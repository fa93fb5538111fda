/*
 * Extension functions on the bottom-left toast view that, while its lifecycle is at least RESUMED,
 * collect three flows from SmartQualityEnhancementUiEvents and react only to emissions for the
 * player currently held in itemStore. One shows the quality-enhancement guide for incoming events.
 * One shows a guide held in pendingEnhancementEvent when a preference-enabled signal arrives. One
 * clears that pending guide and dismisses the current toast when an applied signal arrives. The
 * pending field is the state they share.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import logging.LogLevel
import logging.Logger

// 接收当前播放器的画质增强提示事件，忽略重放的事件后展示引导
private suspend fun PlayerBottomLeftToastElementView.collectEnhancementEvents() {
    // Collection runs only while RESUMED; it is cancelled when the view drops below that state and
    // restarted from the flow's current state on the next resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        SmartQualityEnhancementUiEvents.deliveryFlow.collect { delivery ->
            val event = delivery.event
            // The player id is read on every emission, so a player switch takes effect without
            // restarting collection.
            if (event.playerId != itemStore.state.value.playerId) {
                return@collect
            }
            // shouldDeliver decides whether this deliveryId is new; a rejected delivery is logged
            // and no guide is shown.
            if (!SmartQualityEnhancementUiEvents.shouldDeliver(delivery)) {
                Logger.log(
                    LogLevel.DEBUG,
                    "SmartQualityEnhanceToast",
                    "ignore replayed enhancement toast, delivery=${delivery.deliveryId}, event=${event::class.java.simpleName}",
                )
                return@collect
            }
            Logger.log(LogLevel.DEBUG, "SmartQualityEnhanceToast", "receive enhancement toast, event=${event::class.java.simpleName}")
            showSmartQualityEnhancementGuide(event)
        }
    }
}

private suspend fun PlayerBottomLeftToastElementView.collectAnimationFinished() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        SmartQualityEnhancementUiEvents.preferenceEnabledFlow.collect { preferenceEnabledId ->
            if (preferenceEnabledId != itemStore.state.value.playerId) return@collect
            val pendingEvent = pendingEnhancementEvent ?: return@collect
            // Clearing the field before showing means a repeated signal for the same player finds
            // nothing pending and shows nothing.
            pendingEnhancementEvent = null
            Logger.log(LogLevel.DEBUG, "SmartQualityEnhanceToast", "start animation finished, resume enhancement toast, event=${pendingEvent::class.java.simpleName}")
            showSmartQualityEnhancementGuide(pendingEvent)
        }
    }
}

private suspend fun PlayerBottomLeftToastElementView.collectDismissGuide() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        SmartQualityEnhancementUiEvents.appliedFlow.collect { appliedId ->
            if (appliedId != itemStore.state.value.playerId) return@collect
            // Dropping the pending event here keeps a later preference-enabled signal from
            // bringing back a guide that was just dismissed.
            pendingEnhancementEvent = null
            dismissCurrent(isTapClose = true)
            Logger.log(LogLevel.DEBUG, "SmartQualityEnhanceToast", "dismiss enhancement toast for Dolby/Yuancai guide")
        }
    }
}
