/*
 * Per-player event bus and state store for the smart quality toasts and guides, keyed by player id
 * in concurrent collections. post wraps each UiEvent in a Delivery with a rising id onto
 * deliveryFlow, and collectors call shouldDeliver to drop deliveries that are stale for that
 * player. The narrower flows (pay guide, preference, applied, state change) carry single signals
 * raised by the matching setters. The enable guide mode moves between idle, pending, applied,
 * blocked and dismissed. Every emission uses tryEmit, so an emit never suspends the caller and can
 * be dropped when a buffer fills.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import android.os.SystemClock
import androidx.annotation.IntDef
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map

object SmartQualityEnhancementUiEvents {

    interface UiEvent {
        val playerId: Int
    }

    data class ShowEnableSmartQuality(override val playerId: Int) : UiEvent
    data class ShowPreferenceEnabled(override val playerId: Int) : UiEvent
    data class ShowApplied(
        override val playerId: Int,
        val triggeredAtElapsedMs: Long = SystemClock.elapsedRealtime(),
    ) : UiEvent {
        /** The same time ([triggeredAtElapsedMs]). */
        val timestamp: Long get() = triggeredAtElapsedMs
    }

    data class ShowTrialExpiredPayGuide(
        override val playerId: Int,
        val expireAt: Long,
    ) : UiEvent

    private val nextDeliveryId = AtomicLong()
    /**
     * Maps each player id to the highest delivery id accepted by shouldDeliver, despite the name.
     */
    private val deliveryTimestamps = ConcurrentHashMap<Int, Long>()
    /**
     * With replay 4, a new collector first receives up to the last four deliveries, which
     * shouldDeliver then filters. tryEmit fails only while subscribers exist and all 20 slots
     * (replay plus extra) are unconsumed.
     */
    private val deliveryEvents =
        MutableSharedFlow<Delivery>(
            replay = 4, extraBufferCapacity = 16,
        )
    val deliveryFlow = deliveryEvents.asSharedFlow()

    private const val EXPIRED_UI_HOLD_MS = 10_000L
    private val expireAtByPlayer = ConcurrentHashMap<Int, Long>()
    private val payGuidePlayers = ConcurrentHashMap.newKeySet<Int>()
    /**
     * No replay here or in the other signal flows, so an event emitted while nothing collects is
     * lost.
     */
    private val payGuideEvents =
        MutableSharedFlow<PayGuideEvent>(
            extraBufferCapacity = 8,
        )
    val payGuideFlow = payGuideEvents.asSharedFlow()

    private val preferenceEnabledPlayers = ConcurrentHashMap.newKeySet<Int>()
    private val preferenceEnabledEvents =
        MutableSharedFlow<Int>(
            extraBufferCapacity = 8,
        )
    val preferenceEnabledFlow = preferenceEnabledEvents.asSharedFlow()

    private val appliedPlayers = ConcurrentHashMap.newKeySet<Int>()
    private val appliedEvents =
        MutableSharedFlow<Int>(
            extraBufferCapacity = 8,
        )
    val appliedFlow = appliedEvents.asSharedFlow()

    private const val MODE_IDLE = 0
    private const val MODE_ENABLE_PENDING = 1
    private const val MODE_APPLIED = 2
    private const val MODE_BLOCKED = 3
    private const val MODE_DISMISSED = 4
    /**
     * A player with no entry reads as MODE_IDLE through getPlayerMode.
     */
    private val playerModes = ConcurrentHashMap<Int, Int>()

    private val stateChangeEvents =
        MutableSharedFlow<Int>(
            extraBufferCapacity = 8,
        )
    val stateChangeFlow = stateChangeEvents.asSharedFlow()

    @IntDef(MODE_IDLE, MODE_ENABLE_PENDING, MODE_APPLIED, MODE_BLOCKED, MODE_DISMISSED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CaseBState

    @CaseBState
    fun getPlayerMode(playerId: Int?): Int =
        playerId?.let { playerModes[it] } ?: MODE_IDLE

    fun setModeEnabled(playerId: Int?) {
        playerId ?: return
        playerModes[playerId] = MODE_ENABLE_PENDING
    }

    fun setModeApplied(playerId: Int) {
        playerModes[playerId] = MODE_APPLIED
    }

    fun setModeBlocked(playerId: Int) {
        playerModes[playerId] = MODE_BLOCKED
    }

    fun dismiss(playerId: Int) {
        dismissMode(playerId, false)
    }

    fun resetMode(playerId: Int) {
        dismissMode(playerId, true)
    }

    // Emits a state change only when leaving the pending or applied mode.
    private fun dismissMode(playerId: Int, notifyTransition: Boolean) {
        // put returns the previous mode, which decides whether a transition is reported. dismiss
        // passes false, so only resetMode and a failed post can emit. For example, resetMode on a
        // player in MODE_APPLIED emits its id, while on a player in MODE_BLOCKED it emits nothing.
        val prev = playerModes.put(playerId, MODE_DISMISSED)
        if (notifyTransition && (prev == MODE_ENABLE_PENDING || prev == MODE_APPLIED)) {
            stateChangeEvents.tryEmit(playerId)
        }
    }

    /**
     * Preference, expire window and last delivery id entries are left as they are.
     */
    fun clearPlayer(playerId: Int?) {
        playerId ?: return
        playerModes.remove(playerId)
        appliedPlayers.remove(playerId)
        payGuidePlayers.remove(playerId)
    }

    fun setPreferenceEnabled(playerId: Int?, isEnabled: Boolean) {
        playerId ?: return
        // Enabling is silent. Disabling emits only if the player was in the set, so repeated
        // disables emit once.
        if (isEnabled) {
            preferenceEnabledPlayers.add(playerId)
        } else if (preferenceEnabledPlayers.remove(playerId)) {
            preferenceEnabledEvents.tryEmit(playerId)
        }
    }

    fun isPreferenceEnabled(playerId: Int?): Boolean =
        playerId != null && preferenceEnabledPlayers.contains(playerId)

    fun markApplied(playerId: Int?, shouldNotify: Boolean) {
        playerId ?: return
        appliedPlayers.add(playerId)
        // The player is recorded as applied even when no notification is sent.
        if (shouldNotify) appliedEvents.tryEmit(playerId)
    }

    fun isApplied(playerId: Int?): Boolean =
        playerId != null && appliedPlayers.contains(playerId)

    fun onTrialExpired(event: ShowTrialExpiredPayGuide) {
        payGuidePlayers.add(event.playerId)
        payGuideEvents.tryEmit(
            ExpiredPayGuideBlocked(event.playerId, event.expireAt)
        )
    }

    fun onSceneAvailable(playerId: Int?) {
        // remove is true only for a player added by onTrialExpired, so the scene-available event
        // fires once per expiry.
        if (playerId != null && payGuidePlayers.remove(playerId)) {
            payGuideEvents.tryEmit(ExpiredPayGuideSceneAvailable(playerId))
        }
    }

    fun isPayGuideActive(playerId: Int?): Boolean =
        playerId != null && payGuidePlayers.contains(playerId)

    fun setExpireWindow(playerId: Int?) {
        playerId ?: return
        // elapsedRealtime is monotonic and unaffected by wall clock changes. For example, a call
        // at 50_000 ms sets a deadline of 60_000 ms.
        expireAtByPlayer[playerId] = SystemClock.elapsedRealtime() + EXPIRED_UI_HOLD_MS
    }

    // The stored deadline is consumed by this check.
    fun isWithinExpireWindow(playerId: Int?): Boolean {
        playerId ?: return false
        val deadline = expireAtByPlayer.remove(playerId) ?: return false
        // With a deadline of 60_000, a check at 59_000 returns true, and any later check returns
        // false because the entry is gone.
        return SystemClock.elapsedRealtime() <= deadline
    }

    fun post(event: UiEvent) {
        // The mode is set before emitting. If tryEmit fails, dismissMode sees MODE_APPLIED as the
        // previous mode, so it sets MODE_DISMISSED and emits a state change.
        if (event is ShowEnableSmartQuality) setModeApplied(event.playerId)
        // incrementAndGet makes the first id 1 and keeps ids strictly rising across all players.
        val delivery = Delivery(nextDeliveryId.incrementAndGet(), event)
        val emitted = deliveryEvents.tryEmit(delivery)
        if (!emitted && event is ShowEnableSmartQuality)
            dismissMode(event.playerId, true)
    }

    // Accepts a delivery only if its id is newer than the last one accepted for the player.
    fun shouldDeliver(delivery: Delivery): Boolean {
        var deliverable = false
        // compute is atomic per key, so two concurrent calls for one player cannot both accept.
        // With 5 stored, id 3 is rejected and id 6 is accepted and stored. The first delivery for
        // a player is always accepted.
        deliveryTimestamps.compute(delivery.event.playerId) { _, latestId ->
            if (latestId == null || delivery.id > latestId) {
                deliverable = true
                delivery.id
            } else {
                latestId
            }
        }
        return deliverable
    }

    /** The delivered events, as the bottom-left toasts read them. */
    val events: Flow<UiEvent> get() = deliveryFlow.map { it.event }

    /** The enable guide ("Case B") of a player goes by its mode ([getPlayerMode]). */
    @CaseBState
    fun caseBDecision(playerId: Int?): Int = getPlayerMode(playerId)

    fun onCaseBShown(playerId: Int?) = setModeEnabled(playerId)

    fun onCaseBAccepted(playerId: Int) = setModeApplied(playerId)

    fun onCaseBDropped(playerId: Int) = dismiss(playerId)

    /** A Dolby/Yuancai guide turns the enhancement toasts off: the player counts as applied. */
    fun setEnhancementToastAllowed(playerId: Int?, allowed: Boolean) {
        // allowed = true changes nothing; nothing here undoes an earlier block.
        if (!allowed) markApplied(playerId, false)
    }

    fun isBlockedByDolbyGuide(playerId: Int?): Boolean = isApplied(playerId)

    /** The preference flag is held while the start animation runs (see [setPreferenceEnabled]). */
    fun isStartAnimationRunning(playerId: Int?): Boolean = isPreferenceEnabled(playerId)

    /**
     * Same path as onTrialExpired: the player is marked and ExpiredPayGuideBlocked is emitted.
     */
    fun deferExpiredPayGuide(event: ShowTrialExpiredPayGuide) = onTrialExpired(event)

    /**
     * The id orders deliveries for shouldDeliver; the event is what collectors show.
     */
    data class Delivery(
        val id: Long,
        val event: UiEvent,
    )

    interface PayGuideEvent {
        val playerId: Int
    }

    data class ExpiredPayGuideBlocked(
        override val playerId: Int,
        val expireAt: Long,
    ) : PayGuideEvent

    data class ExpiredPayGuideSceneAvailable(
        override val playerId: Int,
    ) : PayGuideEvent
}
