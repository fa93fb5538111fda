/*
 * Decides, for one cloud-drive video player, whether the shared video effect controller should
 * apply its smart quality filter and in which mode, and keeps the player's options, UI snapshot,
 * stats and guide prompts consistent with that decision. Lifecycle and state calls from the owner
 * store their input in fields and then run reconcile, the single path that compares the wanted
 * filter with appliedFilter and adds, updates or removes it. Listeners registered in init turn
 * policy, entitlement, preference and member-model changes into scheduleReconcile, which runs
 * reconcile directly on the main thread or posts it there. Guide prompts are held as one pending
 * event, delayed, and rechecked against current state before being posted. After release every
 * entry point returns early, and the callers must not expect further reconciles.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.SmartQualityPlayerOptions
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.VideoCapabilityUtils
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.ExpiredPayGuideBlocked
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.ExpiredPayGuideSceneAvailable
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.PayGuideEvent
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.UiEvent
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.ShowApplied
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.ShowEnableSmartQuality
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents.ShowTrialExpiredPayGuide
import com.alrivik.feature.video.VideoPlayer
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogLevel
import logging.Logger
import notification.CloudDriveEventListener
import notification.NotificationCenter
import app.audio.trial.TrialStatus
import app.video.effect.VideoEffectController

/**
 * playerIdProvider is queried on every decision instead of being cached, so the playerId field can
 * lag behind it; reconcile compares the two to detect that the player behind this coordinator
 * changed.
 */
class SmartQualityEnhancementCoordinator(
    private val playerIdProvider: () -> Int?,
    private val adapterProvider: () -> VideoPlayer,
    private val statUpdater: (Map<String, String>) -> Unit,
    private val recreatePlayer: () -> Unit,
    private val scope: CoroutineScope,
) {
    companion object {
        /**
         * Means no filter is applied or wanted; reportState turns it into "0" for
         * is_video_upscaling and every other mode into "1".
         */
        const val UNSET_VALUE = 0
        /**
         * Tiers for which the enable guide may show; "super" and "unknown" are absent, so 1080P
         * content and unrecognised resolutions never get that guide.
         */
        private val ALLOWED_TIER_NAMES = setOf("low", "normal", "high")
    }

    /**
     * name is the lowercase key reconcile switches on, text is the label copied into
     * resolutionText, for example Tier("high", "720P").
     */
    private data class Tier(
        val name: String,
        val text: String,
    )

    /**
     * The same shared controller both applies the filter in reconcile and calls reconcileRunnable
     * when its own readiness changes.
     */
    private val videoEnhancer = VideoEffectController.getShared()
    /**
     * The callbacks are stored in fields so release can unregister the very same instances it
     * registered in init.
     */
    private val reconcileRunnable = Runnable { scheduleReconcile() }
    private val policyChangedCallback: () -> Unit = { refreshOnPolicyChange() }
    private val entitlementListener: () -> Unit = { reconcileOnUiThread() }
    private val startCallback: () -> Unit = { onPlayerReady() }

    /**
     * Collects payGuideFlow for the coordinator's lifetime; release cancels it.
     */
    private var initJob: Job? = null
    /**
     * At most one delayed guide job exists; cancelPendingEvent cancels it before another is
     * started.
     */
    private var scheduledGuideJob: Job? = null
    /**
     * The guide waiting for its delay to end; showScheduledGuide takes it and clears the field
     * before checking it.
     */
    private var pendingEvent: UiEvent? = null
    /**
     * Stops the trial-expired guide from being scheduled twice; it is cleared on item change, a
     * matching block event, a dropped guide, playback stop and reset.
     */
    private var autoGuideScheduled = false
    /**
     * Lets reconcile log the enable-guide decision only when one of its inputs changed.
     */
    private var lastDecisionLog: String? = null
    /**
     * The file id seen by the previous reconcile; it is empty before the first item, which
     * reconcile does not treat as an item change.
     */
    private var lastFid = ""
    /**
     * Latest item state from onStateChanged; every reconcile path reads this field except
     * onStateChanged itself, which passes the same value.
     */
    private var playerItemState: CloudPlayerItemState? = null
    /**
     * Player id adopted by the last reconcile, used as the key for UI events and the snapshot
     * cache, and cleared by reset and release.
     */
    private var playerId: Int? = null
    private var playerPrepared = false
    private var playerActive = false
    private var paused = false
    private var castMode = false
    private var policyEligible = true
    private var released = false
    /**
     * Set by forceReconcile and kept until reset or playback stop; while true, mode 1 is
     * downgraded to 3 and mode 2 to no filter.
     */
    private var forceReconcile = false
    /**
     * Bumped by reset and onPlaybackStopped; forceReconcile returns false when it changes during
     * its own reconcile call.
     */
    private var generation = 0L
    /**
     * Both codes come only from onResolutionChanged and are null until then and after reset.
     */
    private var resolutionCode: Int? = null
    private var resolutionSubCode: Long? = null
    /**
     * The filter mode currently on the player, as far as this class tracks it; reconcile only
     * calls into the player when the wanted mode differs.
     */
    private var appliedFilter = UNSET_VALUE
    private var resolutionText = ""
    /**
     * Null forces the next prepared reconcile to apply the options again, even if the built map is
     * unchanged.
     */
    private var lastFunctionEnabled: Boolean? = null
    private var lastOptions: Map<String, String> = emptyMap()
    /**
     * Last pair sent through statUpdater; an equal pair is not sent again.
     */
    private var lastReportedPair: Pair<String, String>? = null
    /**
     * True only inside setActive(false), so deactivating updates the snapshot but sends no stat.
     */
    private var suppressTierReport = false
    /**
     * Once the enable guide is posted it is not requested again until playback stops or reset
     * runs.
     */
    private var guideRequested = false
    /**
     * Ensures only the first onPrepared of a playback arms startPending; onPlaybackStopped clears
     * it.
     */
    private var promptShown = false
    /**
     * While true, each prepared reconcile tries to decide on the enable guide; it is cleared by
     * that decision, by onPlayerReady or by an active resolution trial.
     */
    private var startPending = false

    /**
     * Reacts to the member-model event only, by requesting an entitlement refresh and then
     * reconciling; every other event id is ignored.
     */
    private val memberModelListener = object : CloudDriveEventListener {
        override fun onMessage(eventId: Int, data: Any?) {
            if (eventId == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED) {
                Logger.log(LogLevel.INFO, "SmartQualityEnhance", "member model changed, reconcile enhancement policy")
                SmartQualityEnhancementEntitlementRepository.refresh()
                reconcileOnUiThread()
            }
        }
    }

    /**
     * The entitlement listener is registered before refresh is called at the end, so a change that
     * refresh reports to listeners reaches this instance.
     */
    init {
        videoEnhancer.addCallback(reconcileRunnable)
        SmartQualityEnhancementCmsRepository.addListener(policyChangedCallback)
        SmartQualityPreferenceNotifier.addListener(startCallback)
        SmartQualityEnhancementEntitlementRepository.addListener(entitlementListener)
        NotificationCenter.getInstance().register(memberModelListener)
        // Events collected off the main thread are posted through ThreadManager, so handleUiEvent,
        // like reconcile, runs its state changes on the main thread.
        initJob = scope.launch {
            SmartQualityEnhancementUiEvents.payGuideFlow.collect { event ->
                if (ThreadManager.isMainThread()) {
                    handleUiEvent(event)
                } else {
                    ThreadManager.post(2) {
                        handleUiEvent(event)
                    }
                }
            }
        }
        SmartQualityEnhancementEntitlementRepository.refresh()
    }

    /**
     * Always writes the UI snapshot, but sends a stat only when reason is true, the report is not
     * suppressed and the pair changed; for example enhancement on by default with filter mode 1
     * gives ("1", "1"), and a second call with the same values sends nothing. A null state yields
     * shouldEnhance false.
     */
    private fun reportState(state: CloudPlayerItemState?, reason: Boolean = true) {
        val enhanceByDefault = SmartQualityEnhancementPolicy.isEnhancedByDefault() &&
            SmartQualityEnhancementPolicy.canUseEnhancement()
        val shouldEnhance = state != null && SmartQualityEnhancementPolicy.shouldEnhance(state, resolveFid(state)) &&
            policyEligible && !paused && !castMode
        UiSnapshotCache.putSnapshot(
            playerId,
            UiSnapshotCache.UiSnapshot(
                shouldEnhance,
                enhanceByDefault,
                appliedFilter,
                resolutionText
            )
        )
        val pair = Pair(if (enhanceByDefault) "1" else "0", if (appliedFilter != UNSET_VALUE) "1" else "0")
        if (!reason || suppressTierReport || lastReportedPair == pair) return
        lastReportedPair = pair
        statUpdater(mapOf("upscaling_state" to pair.first, "is_video_upscaling" to pair.second))
    }

    /**
     * Requests fresh entitlement data first, then reconciles against the new policy.
     */
    private fun refreshOnPolicyChange() {
        SmartQualityEnhancementEntitlementRepository.refresh()
        scheduleReconcile()
    }

    /**
     * Clearing startPending skips the enable-guide decision in the next reconciles, and the
     * player's UI event mode is reset before reconciling.
     */
    private fun onPlayerReady() {
        startPending = false
        playerIdProvider()?.let { SmartQualityEnhancementUiEvents.resetMode(it) }
        scheduleReconcile()
    }

    /**
     * Events for another player or arriving after release are ignored. A block event re-arms the
     * automatic guide only when its expiry equals the current entitlement's, so a block for an
     * older expiry has no effect.
     */
    private fun handleUiEvent(event: PayGuideEvent) {
        if (released || playerIdProvider() != event.playerId) return
        when (event) {
            is ExpiredPayGuideBlocked -> {
                if (SmartQualityEnhancementEntitlementRepository.getEntitlement().expireAt == event.expireAt) {
                    autoGuideScheduled = false
                }
            }

            is ExpiredPayGuideSceneAvailable -> maybeShowAutoGuide(lastFid)
        }
    }

    /**
     * scheduleReconcile already picks the thread, so this only gives the entitlement listener a
     * named target.
     */
    private fun reconcileOnUiThread() {
        scheduleReconcile()
    }

    /**
     * Reads playerItemState when the posted task runs, not when it was posted, so a delayed
     * reconcile uses the newest state.
     */
    private fun reconcileState() {
        reconcile(playerItemState)
    }

    /**
     * Runs after the delay, when playback may have changed, so the event is posted only if the
     * player is still active, prepared, unpaused and the same id, and the event-specific rule
     * still holds. A dropped enable guide resets the player's mode and a dropped trial guide
     * re-arms autoGuideScheduled; a dropped applied toast is only logged.
     */
    private fun showScheduledGuide() {
        val event = pendingEvent ?: return
        pendingEvent = null
        val state = playerItemState
        val allowed = !released &&
            playerActive &&
            playerPrepared &&
            !paused &&
            state != null &&
            playerIdProvider() == event.playerId && when (event) {
            is ShowEnableSmartQuality -> {
                // The enable guide needs no active resolution trial, no Dolby Vision, smart
                // quality not yet enabled and a tier in ALLOWED_TIER_NAMES.
                !(state.resolutionTrialState?.status is TrialStatus.Active) &&
                    !(state.hasDolbyVisionResolution || VideoCapabilityUtils.hasDolbyVisionPlayer(state)) &&
                    !state.smartQualityState.isEnabled &&
                    resolveTier(state).name in ALLOWED_TIER_NAMES
            }

            is ShowApplied -> {
                // The applied toast is shown only while mode 1 is still the applied filter.
                !(state.hasDolbyVisionResolution || VideoCapabilityUtils.hasDolbyVisionPlayer(state)) &&
                    appliedFilter == 1
            }

            is ShowTrialExpiredPayGuide -> {
                // The trial guide requires the entitlement expiry to be the one captured when it
                // was scheduled and a trial still recorded for this file.
                SmartQualityEnhancementEntitlementRepository.getEntitlement().expireAt == event.expireAt &&
                    SmartQualityEnhancementEntitlementRepository.hasTrialFor(resolveFid(state))
            }

            else -> false
        }

        if (allowed) {
            SmartQualityEnhancementUiEvents.post(event)
        } else {
            if (event is ShowEnableSmartQuality) {
                SmartQualityEnhancementUiEvents.resetMode(event.playerId)
            } else if (event is ShowTrialExpiredPayGuide) {
                autoGuideScheduled = false
            }
            Logger.log(
                LogLevel.INFO,
                "SmartQualityEnhance",
                "drop delayed automatic guide, event=${event::class.java.simpleName}, playerId=${event.playerId}"
            )
        }
    }

    /**
     * setOption is called before the result is combined, so every option is attempted even after
     * one fails; the result is true only if all succeed. lastOptions is updated on failure too, so
     * a retry depends on lastFunctionEnabled being cleared.
     */
    private fun applyOptions(state: CloudPlayerItemState, functionEnabled: Boolean): Boolean {
        val options = buildOptions(state, functionEnabled)
        var succeeded = true
        val results = linkedMapOf<String, Boolean>()
        options.forEach { (key, value) ->
            val ok = adapterProvider().setOption(key, value)
            results[key] = ok
            succeeded = succeeded && ok
        }
        lastOptions = options
        if (!succeeded) {
            // Diagnostic details of the failed apply; they are built but not reported anywhere.
            val currentPlayerId = playerIdProvider()
            val code = resolutionCode
            val resolution = if (code == null || code == 670 || code == 671 || code == 672) null else "UNKNOWN($code)"
            val hdrOptions = "hdr:${options["rw.instance.prefer_native_hdr"] ?: "?"},plus:${options["rw.instance.prefer_native_hdr_plus"] ?: "?"},dovi:${options["rw.instance.prefer_native_dovi"] ?: "?"}"
            currentPlayerId.toString()
            results.toString()
        }
        return succeeded
    }

    /**
     * clearMode true clears all UI event state for the player (player or file switch, reset,
     * release, stop); false only resets its mode, which is what postGuideEvent needs when
     * replacing a guide.
     */
    private fun cancelPendingEvent(clearMode: Boolean) {
        scheduledGuideJob?.cancel()
        scheduledGuideJob = null
        val event = pendingEvent
        pendingEvent = null
        if (event is ShowEnableSmartQuality) {
            if (clearMode) {
                SmartQualityEnhancementUiEvents.clearPlayer(event.playerId)
            } else {
                SmartQualityEnhancementUiEvents.resetMode(event.playerId)
            }
        } else if (event is ShowTrialExpiredPayGuide) {
            autoGuideScheduled = false
        }
    }

    /**
     * Turns enhancement off until onPrepared or reset sets policyEligible back to true, forgets
     * the applied filter, and reapplies options for the unfiltered state. If those options fail,
     * lastFunctionEnabled becomes null so a later reconcile retries them, and the player is
     * recreated whether or not recreate was asked.
     */
    private fun onSmartQualityFailed(state: CloudPlayerItemState, reason: String, recreate: Boolean) {
        policyEligible = false
        SmartQualityEnhancementEntitlementRepository.clearApplied(resolveFid(state))
        appliedFilter = UNSET_VALUE
        resolutionText = ""
        val functionEnabled = SmartQualityEnhancementCmsRepository.config.functionEnabled
        val optionsApplied = applyOptions(state, functionEnabled)
        lastFunctionEnabled = if (optionsApplied) functionEnabled else null
        Logger.warn(LogLevel.INFO, "SmartQualityEnhance", "smart quality enhancement failed, step=$reason")
        reportState(state)
        if (recreate || !optionsApplied) {
            recreatePlayer()
        }
    }

    /**
     * Returns true for resolution code 670, for a Dolby Vision resolution, or for a local video on
     * a Dolby Vision capable player; the same answer blocks the filter in reconcile and feeds
     * isDolbyBlocked in buildOptions.
     */
    private fun isFilterBlocked(state: CloudPlayerItemState): Boolean {
        val resolution = state.currentResolution
        val localVideo = state.isLocalVideo() || resolution?.isLocalVideo() == true
        return resolutionCode == 670 ||
            resolution?.isDolbyVision() == true ||
            localVideo && VideoCapabilityUtils.hasDolbyVisionPlayer(state)
    }

    /**
     * Order matters: player and file switches are handled before the decision; the filter is
     * updated in place or removed before the prepared check; the guide and options come next; the
     * filter is added last, so a failure can return early without marking it applied.
     */
    private fun reconcile(state: CloudPlayerItemState?) {
        if (released || state == null) return

        val currentPlayerId = playerIdProvider()
        // State belonging to the previous id is cleared before the new id is adopted, so no guide
        // or snapshot of the old player survives.
        if (currentPlayerId != playerId) {
            cancelPendingEvent(true)
            SmartQualityEnhancementUiEvents.clearPlayer(playerId)
            UiSnapshotCache.removeSnapshot(playerId)
            playerId = currentPlayerId
            currentPlayerId?.let(SmartQualityEnhancementUiEvents::setModeEnabled)
        }

        val fid = resolveFid(state)
        // On a real file change the pending guide and the old file's entitlement marks are
        // dropped, and the trial guide may be scheduled again.
        if (lastFid.isNotEmpty() && lastFid != fid) {
            cancelPendingEvent(true)
            SmartQualityEnhancementEntitlementRepository.clearFid(lastFid)
            autoGuideScheduled = false
        }
        lastFid = fid
        val eligible = SmartQualityEnhancementPolicy.shouldEnhance(state, fid) && policyEligible && !paused && !castMode
        // Selection is recorded only while the player is active, so inactive players do not
        // overwrite the file's record.
        if (playerActive) {
            SmartQualityEnhancementEntitlementRepository.recordSelection(
                fid,
                eligible && state.smartQualityState.isSelected
            )
        }
        val tier = resolveTier(state)
        // While the smart quality switch is still pending, the filter that is already applied is kept.
        val keepCurrentFilter = eligible && playerActive && playerPrepared &&
            (state.smartQualityState.status as? SmartQualityStatus.Enabled)?.status ==
            SmartQualityStatus.EnableStatus.PENDING &&
            appliedFilter != UNSET_VALUE
        val canAddFilter = playerActive && playerPrepared &&
            state.smartQualityState.isSelected
        // Filter modes: 1 = VSR and LUT, 2 = LUT only, 3 = VSR only.
        val desiredFilter = if (keepCurrentFilter) {
            appliedFilter
        } else if (eligible && canAddFilter) {
            val currentCode = resolutionCode
            val currentSubCode = resolutionSubCode
            val filterBlocked = isFilterBlocked(state)
            val localMeta = state.isLocalVideo() ||
                state.currentResolution?.isLocalVideo() == true

            // Worked cases: tier "high" with no block gives 1; tier "super", not local, subCode 1
            // and code 671 gives 2; the same with subCode 2 gives no filter; any tier with code
            // 670 gives no filter.
            if (filterBlocked || currentCode == 670 || currentSubCode == 2L) {
                UNSET_VALUE
            } else when (tier.name) {
                "normal", "low", "high" -> 1
                "super" -> if (!localMeta && currentSubCode == 1L && (currentCode == 671 || currentCode == 672)) {
                    2
                } else {
                    UNSET_VALUE
                }

                else -> UNSET_VALUE
            }
        } else {
            UNSET_VALUE
        }
        // With forceReconcile set, a wanted 1 becomes 3 and a wanted 2 becomes no filter; 3 and no
        // filter pass through.
        val filterDesired = if (forceReconcile) {
            when (desiredFilter) {
                1 -> 3
                2 -> UNSET_VALUE
                else -> desiredFilter
            }
        } else {
            desiredFilter
        }

        // Only a switch between two real modes where one side is 3 is done in place; for example
        // applied 1 and wanted 3 sends enable_vsr=1&enable_lut=0 and records 3. A switch between 1
        // and 2 falls through to removal and re-adding.
        if (playerPrepared && filterDesired != appliedFilter &&
            filterDesired != UNSET_VALUE && appliedFilter != UNSET_VALUE &&
            (filterDesired == 3 || appliedFilter == 3)
        ) {
            val options = mapOf(
                "rw.instance.update_filter_parameters" to "SmartQualityVideoEnhanced;" +
                    "enable_vsr=${if (filterDesired == 1 || filterDesired == 3) "1" else "0"}&" +
                    "enable_lut=${if (filterDesired == 3) "0" else "1"}"
                )
            val success = adapterProvider().setOption(
                options.keys.first(),
                options.values.first()
            )
            // A failed in-place update recreates the player and abandons the rest of this
            // reconcile.
            if (!success) {
                onSmartQualityFailed(state, "update_filter_parameters", true)
                return
            }
            appliedFilter = filterDesired
            resolutionText = tier.text
        }

        // Any mismatch left over removes the filter; the file's applied mark is cleared only when
        // no filter is wanted, because otherwise the add step below applies the new mode.
        if (filterDesired != appliedFilter && appliedFilter != UNSET_VALUE) {
            adapterProvider().setOption("rw.instance.remove_filter", "SmartQualityVideoEnhanced")
            appliedFilter = UNSET_VALUE
            resolutionText = ""
            if (filterDesired == UNSET_VALUE) {
                SmartQualityEnhancementEntitlementRepository.clearApplied(fid)
            }
        }

        // Removal above also works before preparation, but guides, options and adding the filter
        // wait until onPrepared.
        if (!playerPrepared) {
            reportState(state)
            return
        }
        // Once the player's UI event mode is 4 the decision is dropped, and an active resolution
        // trial cancels it; otherwise it waits for an allowed audience.
        if (startPending) {
            val starPlayerId = playerIdProvider()
            if (SmartQualityEnhancementUiEvents.getPlayerMode(starPlayerId) == 4) {
                startPending = false
            } else if (state.resolutionTrialState?.status is TrialStatus.Active) {
                startPending = false
                starPlayerId?.let(SmartQualityEnhancementUiEvents::resetMode)
                Logger.log(LogLevel.INFO, "SmartQualityEnhance", "skip Case B because resolution trial is active")
            } else {
                // Paid members and pay-only users are always allowed; the trial audience only when
                // the entitlement is a trial.
                val allowedByAudience = when (SmartQualityEnhancementPolicy.resolveAudience()) {
                    SmartQualityEnhancementPolicy.Audience.PAID_MEMBER -> true
                    SmartQualityEnhancementPolicy.Audience.TRIAL_AUDIENCE ->
                        SmartQualityEnhancementEntitlementRepository.getEntitlement().isTrial()

                    SmartQualityEnhancementPolicy.Audience.PAY_ONLY -> true
                }
                if (allowedByAudience) {
                    val tierAllowed = tier.name in ALLOWED_TIER_NAMES
                    val state_ = SmartQualityEnhancementPolicy.hasPlayableVideos(state) &&
                        SmartQualityEnhancementCmsRepository.config.functionEnabled &&
                        SmartQualityEnhancementPolicy.canUseEnhancement() &&
                        VideoEffectController.getShared().isVideoEnhancedReady() &&
                        SmartQualityEnhancementEntitlementRepository.isTrialRunning() &&
                        policyEligible &&
                        !paused &&
                        !(state.hasDolbyVisionResolution || VideoCapabilityUtils.hasDolbyVisionPlayer(state))
                    val decisionLog = "enable guide decision, requested=$guideRequested, startPending=$startPending, " +
                        "available=$state_, active=$playerActive, prepared=$playerPrepared, " +
                        "smartEnabled=${state.smartQualityState.isEnabled}, " +
                        "smartSelected=${state.smartQualityState.isSelected}, tier=${tier.name}"
                    if (lastDecisionLog != decisionLog) {
                        lastDecisionLog = decisionLog
                        Logger.log(LogLevel.INFO, "SmartQualityEnhance", decisionLog)
                    }
                    // Without an active, prepared player and a known tier, startPending stays true
                    // so a later reconcile decides again.
                    if (playerActive && playerPrepared && tier.name != "unknown") {
                        startPending = false
                        when {
                            guideRequested -> Unit

                            state_ && !state.smartQualityState.isEnabled && tierAllowed -> {
                                if (starPlayerId != null) {
                                    guideRequested = true
                                    postGuideEvent(ShowEnableSmartQuality(starPlayerId))
                                }
                            }

                            else -> {
                                starPlayerId?.let(SmartQualityEnhancementUiEvents::resetMode)
                            }
                        }
                    }
                }
            }
        }
        // Runs on every prepared reconcile; its own flags keep it from scheduling more than once.
        maybeShowAutoGuide(fid)
        val functionEnabled = SmartQualityEnhancementCmsRepository.config.functionEnabled
        val options = buildOptions(state, functionEnabled)
        // Options are pushed only when the function flag or the built map changed; on failure the
        // player is recreated and nothing is added.
        if (lastFunctionEnabled != functionEnabled || lastOptions != options) {
            if (!applyOptions(state, functionEnabled)) {
                onSmartQualityFailed(state, "hdr_option", true)
                return
            }
            lastFunctionEnabled = functionEnabled
        }
        // Nothing to add, either because no filter is wanted or because the wanted mode is already
        // applied.
        if (filterDesired == UNSET_VALUE) {
            reportState(state)
            return
        } else if (filterDesired == appliedFilter) {
            reportState(state)
            return
        }
        // A failed add marks the coordinator ineligible but recreates the player only if
        // reapplying options also fails.
        val added = videoEnhancer.applySmartQuality(adapterProvider(), filterDesired)
        if (!added) {
            onSmartQualityFailed(state, "add_filter", false)
            return
        }
        appliedFilter = filterDesired
        resolutionText = tier.text
        SmartQualityEnhancementEntitlementRepository.markApplied(fid)
        // The applied toast follows only mode 1 during a running trial without Dolby Vision, and
        // is suppressed inside the player's expire window.
        if (filterDesired == 1 && SmartQualityEnhancementEntitlementRepository.isTrialRunning() &&
            !(state.hasDolbyVisionResolution || VideoCapabilityUtils.hasDolbyVisionPlayer(state))
        ) {
            playerIdProvider()?.let { targetPlayerId ->
                if (SmartQualityEnhancementUiEvents.isWithinExpireWindow(targetPlayerId)) {
                    Logger.log(LogLevel.INFO, "SmartQualityEnhance", "suppress applied toast for resolution-panel smart switch")
                } else {
                    postGuideEvent(ShowApplied(targetPlayerId))
                }
            }
        }
        reportState(state)
    }

    /**
     * Runs reconcile immediately on the main thread; from other threads it posts reconcileState,
     * which reads the state when it runs.
     */
    private fun scheduleReconcile() {
        if (ThreadManager.isMainThread()) {
            reconcile(playerItemState)
        } else {
            ThreadManager.post(2) { reconcileState() }
        }
    }

    /**
     * Falls back from fid to videoId to playUrl, so an item with an empty fid, a null videoId and
     * a play URL is keyed by that URL.
     */
    private fun resolveFid(state: CloudPlayerItemState): String {
        var fileId = state.fid
        if (fileId.isEmpty()) {
            fileId = state.videoId.orEmpty()
            if (fileId.isEmpty()) fileId = state.playUrl.orEmpty()
        }
        return fileId
    }

    /**
     * Needs an active, prepared player with a known id, no pay guide already active and a trial
     * recorded for the file; the flag is set before posting, so later reconciles skip it.
     */
    private fun maybeShowAutoGuide(fid: String) {
        if (autoGuideScheduled || !playerActive || !playerPrepared) return
        val playerId = playerIdProvider() ?: return
        if (!SmartQualityEnhancementUiEvents.isPayGuideActive(playerId) && SmartQualityEnhancementEntitlementRepository.hasTrialFor(fid)) {
            val expireAt = SmartQualityEnhancementEntitlementRepository.getEntitlement().expireAt
            autoGuideScheduled = true
            postGuideEvent(ShowTrialExpiredPayGuide(playerId, expireAt))
        }
    }

    /**
     * Native HDR is forced on for code 671 with subCode 2 and otherwise taken from the playback
     * metadata; while smart quality is enabled both Dolby detection inputs are false.
     */
    private fun buildOptions(
        state: CloudPlayerItemState,
        functionEnabled: Boolean,
    ): Map<String, String> {
        val resolution = state.currentResolution
        val selected = state.smartQualityState.isEnabled
        val filterBlocked = isFilterBlocked(state)
        val enableNativeHdr = if (resolutionCode == 671 && resolutionSubCode == 2L) {
            true
        } else {
            VideoCapabilityUtils.nativeHdr(
                state.playInfo?.meta,
                state.isLocalVideo() || resolution?.isLocalVideo() == true
            )
        }
        return SmartQualityPlayerOptions.buildOptions(
            enableNativeHdr = enableNativeHdr,
            selectedState = selected,
            hasDolby = if (selected) false else resolution?.shouldDetectDolby == true,
            isDolbyBlocked = filterBlocked,
            isDolbyDetected = if (selected) false else resolution?.isDolbyVisionCompat() == true,
            functionEnabled = functionEnabled
        )
    }

    /**
     * When smart quality is enabled the selected item's id, then its quality, then the current
     * resolution name are tried; otherwise only the resolution name. Matching ignores case and the
     * first hit wins, so id "abc" with quality "720p" gives Tier("high", "720P").
     */
    private fun resolveTier(state: CloudPlayerItemState): Tier {
        val selected = state.smartQualityState.selected
        val playerState = state.smartQualityState.isEnabled
        val candidates = if (playerState) listOfNotNull(selected?.id, selected?.quality, state.currentResolution?.name)
        else listOfNotNull(state.currentResolution?.name)
        candidates.forEach { raw ->
            when (raw.lowercase()) {
                "super", "1080", "1080p" -> return Tier("super", "1080P")
                "high", "720", "720p" -> return Tier("high", "720P")
                "normal", "480", "480p" -> return Tier("normal", "480P")
                "low", "360", "360p" -> return Tier("low", "360P")
            }
        }
        return Tier("unknown", "")
    }

    /**
     * Replaces any pending guide. The job polls every 50 ms while the player's preference flag is
     * set, which ShowEnableSmartQuality sets itself, then waits 3200 ms and lets
     * showScheduledGuide decide whether to post.
     */
    private fun postGuideEvent(event: UiEvent) {
        cancelPendingEvent(false)
        pendingEvent = event
        if (event is ShowEnableSmartQuality) {
            SmartQualityEnhancementUiEvents.setPreferenceEnabled(event.playerId, true)
        }
        scheduledGuideJob = scope.launch {
            while (SmartQualityEnhancementUiEvents.isPreferenceEnabled(event.playerId)) {
                delay(50L)
            }
            delay(3200L)
            showScheduledGuide()
        }
        Logger.log(
            LogLevel.INFO,
            "SmartQualityEnhance",
            "delay automatic guide, event=${event::class.java.simpleName}, playerId=${event.playerId}, delayMs=3200"
        )
    }

    /**
     * Returns true only if not released, no reset or playback stop happened during this reconcile,
     * and no failure turned eligibility off; for example a failed add_filter makes it return
     * false.
     */
    fun forceReconcile(
        force: Boolean,
    ): Boolean {
        if (released) return false
        val enabled = generation
        forceReconcile = force
        reconcile(playerItemState)
        return !released && enabled == generation && policyEligible
    }

    /**
     * Deactivating still reconciles, so recordSelection stops being called and any filter is
     * removed, but the stat is suppressed; finally restores the flag even if reconcile throws.
     */
    fun setActive(active: Boolean) {
        playerActive = active
        if (active) {
            reconcile(playerItemState)
            return
        }
        suppressTierReport = true
        try {
            reconcile(playerItemState)
        } finally {
            suppressTierReport = false
        }
    }

    /**
     * Repeating the same value does nothing; otherwise a paused player counts as ineligible and
     * its filter is removed.
     */
    fun setPaused(paused: Boolean) {
        if (paused == this.paused) return
        this.paused = paused
        reconcile(playerItemState)
    }

    /**
     * While the video is cast to another screen nothing is enhanced on this player. Setting the
     * same value again does nothing.
     */
    fun setCastMode(cast: Boolean) {
        if (cast == castMode) return
        castMode = cast
        reconcile(playerItemState)
    }

    /**
     * The file's entitlement marks are cleared before released is set; then the pending guide and
     * flow job are cancelled and the callback instances from init are unregistered, so calling it
     * again returns at once.
     */
    fun release() {
        if (released) return
        SmartQualityEnhancementEntitlementRepository.clearFid(lastFid)
        released = true
        cancelPendingEvent(true)
        initJob?.cancel()
        initJob = null
        videoEnhancer.removeCallback(reconcileRunnable)
        SmartQualityEnhancementCmsRepository.removeListener(policyChangedCallback)
        SmartQualityPreferenceNotifier.removeListener(startCallback)
        SmartQualityEnhancementEntitlementRepository.removeListener(entitlementListener)
        NotificationCenter.getInstance().unregister(memberModelListener)
        SmartQualityEnhancementUiEvents.clearPlayer(playerId)
        UiSnapshotCache.removeSnapshot(playerId)
        playerId = null
    }

    /**
     * Unlike onPlaybackStopped, it also clears the snapshot, eligibility and resolution codes and
     * forgets lastOptions, while keeping promptShown and startPending; the final reconcile adopts
     * the current player id again.
     */
    fun reset() {
        generation++
        forceReconcile = false
        cancelPendingEvent(true)
        SmartQualityEnhancementUiEvents.clearPlayer(playerId)
        UiSnapshotCache.removeSnapshot(playerId)
        playerId = null
        playerPrepared = false
        policyEligible = true
        resolutionCode = null
        resolutionSubCode = null
        appliedFilter = UNSET_VALUE
        resolutionText = ""
        lastFunctionEnabled = null
        guideRequested = false
        autoGuideScheduled = false
        lastOptions = emptyMap()
        reconcile(playerItemState)
    }

    /**
     * Preparation restores eligibility lost by an earlier failure; only the first preparation of a
     * playback arms the enable-guide decision.
     */
    fun onPrepared() {
        playerPrepared = true
        policyEligible = true
        if (!promptShown) {
            promptShown = true
            startPending = true
            SmartQualityEnhancementUiEvents.setModeEnabled(playerIdProvider())
        }
        reconcile(playerItemState)
    }

    /**
     * Both codes are stored before reconciling, since isFilterBlocked, the desired mode and
     * buildOptions all read them.
     */
    fun onResolutionChanged(
        code: Int,
        subCode: Long,
    ) {
        resolutionCode = code
        resolutionSubCode = subCode
        reconcile(playerItemState)
    }

    /**
     * The stored state is also what later listener-driven reconciles use.
     */
    fun onStateChanged(state: CloudPlayerItemState) {
        playerItemState = state
        reconcile(state)
    }

    /**
     * Forgets the applied filter and guide flags without calling the player, keeps playerId, and
     * refreshes only the snapshot because reportState is called with reason false; the next
     * onPrepared arms the guide again.
     */
    fun onPlaybackStopped() {
        generation++
        forceReconcile = false
        cancelPendingEvent(true)
        SmartQualityEnhancementUiEvents.clearPlayer(playerId)
        playerPrepared = false
        appliedFilter = UNSET_VALUE
        lastFunctionEnabled = null
        resolutionText = ""
        guideRequested = false
        autoGuideScheduled = false
        promptShown = false
        startPending = false
        reportState(playerItemState, false)
    }
}
