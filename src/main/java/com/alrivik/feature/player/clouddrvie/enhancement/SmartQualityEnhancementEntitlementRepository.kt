package com.alrivik.feature.player.clouddrvie.enhancement

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The user's entitlement to the smart quality enhancement (a paid feature with a trial), and what
 * the player did with it per file: the selection recorded for a fid, the fids the enhancement was
 * applied to (or kept on in the grace after expiry) and the expiries already told to the user.
 *
 * The tree names no entitlement request, so nothing is fetched: the entitlement stays [Entitlement.NONE]
 * (no trial, nothing cached, nothing entitled) and the paid check stays closed. [refresh] tells
 * the listeners only when the entitlement changes, which without a source it never does.
 */
object SmartQualityEnhancementEntitlementRepository {

    enum class Status {
        NONE,
        ACTIVE,
        EXPIRED,
    }

    /** The state of the entitlement as the panel reads it. */
    data class StatusInfo(val status: Status)

    /** One entitlement: its id, its expiry (epoch ms, 0 for none) and whether it is a trial. */
    data class Entitlement(
        val entitlementId: String = "",
        val expireAt: Long = 0L,
        val trial: Boolean = false,
        val status: Status = Status.NONE,
    ) {
        fun isTrial(): Boolean = trial

        companion object {
            val NONE = Entitlement()
        }
    }

    /** Status code of a trial that may be used now (see [getEntitlementStatus]). */
    private const val STATUS_TRIAL_USABLE = 1
    private const val STATUS_NONE = 0

    @Volatile
    private var entitlement: Entitlement = Entitlement.NONE

    /** Content keys whose entitlement answer is cached, with whether the content is entitled. */
    private val cachedContent = ConcurrentHashMap<String, Boolean>()
    private val selections = ConcurrentHashMap<String, Boolean>()
    private val appliedFids = ConcurrentHashMap.newKeySet<String>()
    private val graceApplied = ConcurrentHashMap.newKeySet<String>()
    private val expiredNotified = ConcurrentHashMap.newKeySet<String>()
    private val listeners = CopyOnWriteArraySet<() -> Unit>()

    @JvmStatic
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /** Reads the entitlement again and tells the listeners when it changed. */
    @JvmStatic
    fun refresh() {
        val previous = entitlement
        val current = loadEntitlement()
        if (current != previous) {
            entitlement = current
            cachedContent.clear()
            listeners.forEach { it() }
        }
    }

    /** No entitlement source is given in the tree: the entitlement is none. */
    private fun loadEntitlement(): Entitlement = Entitlement.NONE

    @JvmStatic
    fun getEntitlement(): Entitlement = entitlement

    @JvmStatic
    fun getStatus(): StatusInfo = StatusInfo(entitlement.status)

    /** 1 while a trial may be used, 0 otherwise. */
    @JvmStatic
    fun getEntitlementStatus(): Int =
        if (isTrialRunning()) STATUS_TRIAL_USABLE else STATUS_NONE

    @JvmStatic
    fun isTrialRunning(): Boolean {
        val current = entitlement
        return current.isTrial() && current.status == Status.ACTIVE &&
            (current.expireAt <= 0L || current.expireAt > System.currentTimeMillis())
    }

    @JvmStatic
    fun hasCachedEntitlement(contentKey: String): Boolean = cachedContent.containsKey(contentKey)

    @JvmStatic
    fun isEntitledContent(contentKey: String): Boolean = cachedContent[contentKey] == true

    /** Whether the running or expired trial was applied to [fid] (so its expiry concerns it). */
    @JvmStatic
    fun hasTrialFor(fid: String): Boolean =
        entitlement.isTrial() && (appliedFids.contains(fid) || graceApplied.contains(fid))

    @JvmStatic
    fun recordSelection(fid: String, selected: Boolean) {
        if (fid.isEmpty()) return
        selections[fid] = selected
    }

    @JvmStatic
    fun markApplied(fid: String) {
        if (fid.isEmpty()) return
        appliedFids.add(fid)
    }

    @JvmStatic
    fun clearApplied(fid: String) {
        appliedFids.remove(fid)
    }

    /** The enhancement stays on for [itemId] after the entitlement expired. */
    @JvmStatic
    fun markGraceApplied(itemId: String) {
        if (itemId.isEmpty()) return
        graceApplied.add(itemId)
    }

    @JvmStatic
    fun markExpiredNotified(entitlementId: String) {
        expiredNotified.add(entitlementId)
    }

    /** Forgets what was recorded for [fid] when the player leaves it. */
    @JvmStatic
    fun clearFid(fid: String) {
        if (fid.isEmpty()) return
        selections.remove(fid)
        appliedFids.remove(fid)
        graceApplied.remove(fid)
        cachedContent.remove(fid)
    }
}
