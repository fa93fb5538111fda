/*
 * Connects the cloud-drive player page to its style-filter panel and to the video player's filter
 * options. Item-state changes, visibility changes and panel events (select, intensity drag,
 * preview, commit) all lead into scheduleSync. scheduleSync keeps one StyleFilterController
 * session per scene context and sends its pending requests to the player through sendOption, but
 * only when canRender allows it. A PendingFilterSwitch records a resolution change that is still
 * in flight; while one exists, no filter is applied and auto-rendering is forced off, until
 * applyResolution or clearPendingSwitch removes it. Two weak companion maps are shared per page
 * store: a selection cache, and the item store that most recently enabled filtering on that page.
 * Filters render only after setEnabled(true), show() and a prepared item, and release() ends the
 * controller for good.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterController
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterPreferenceContext
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterRequest
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterSelection
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.ui.stylefilter.StyleFilterGroup
import com.alrivik.feature.player.ui.stylefilter.StyleFilterItem
import com.alrivik.feature.player.ui.stylefilter.StyleFilterManager as UiStyleFilterManager
import com.alrivik.feature.video.VideoPlayer
import com.alrivik.ui.resource.ResourceUtil
import app.display.BlueLightReductionStatus
import videoquery.BackupDeviceStore
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlinx.coroutines.Job

/**
 * Bridges cloud playback state with the style-filter UI and Apollo player effects.
 */
class CloudStyleFilterController(
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val adapter: () -> VideoPlayer,
    private val playerId: () -> Int,
    private val setColorOwnership: (Boolean) -> Boolean,
    private val detachColourWeakness: () -> Boolean,
    private val commitColourWeaknessClosed: () -> Unit,
    private val restoreColourWeakness: () -> Unit,
    private val hasColourWeakness: () -> Boolean,
    private val selectUserStyle: ((Boolean) -> Boolean) -> Unit,
    private val setAutoRendering: (Boolean) -> Boolean,
    private val closePanel: () -> Unit,
    private val showSettingHint: (String, Boolean, (() -> Unit)?) -> Unit,
    private val purchase: (String, Runnable) -> Unit,
    private val recoverPlayer: () -> Unit,
) : UiStyleFilterManager.StyleFilterListener {
    /**
     * Message shown by showSettingHint after a user-initiated apply succeeds, with an optional
     * callback that runs once it is shown.
     */
    private data class PendingToast(
        val text: String,
        val onShown: (() -> Unit)?,
    )

    /**
     * Identity object that marks this controller as the owner of its entries in the shared page
     * cache, through bind and OwnedSelectionStore.
     */
    private val ownerToken = Any()
    /**
     * One cache per page store, taken from or put into sMap in init, so every controller on the
     * same page shares stored selections.
     */
    private val pageSession: StyleFilterSelectionCache
    private val sessionHandle: StyleFilterSelectionCache.OwnedSelectionStore
    private val statsReporter = StyleFilterStatReporter()
    /**
     * A single lambda instance is kept so that removeListener in release gets the same object that
     * init passed to addListener.
     */
    private val autoSelectRunnable: () -> Unit = { this.scheduleSync() }
    /**
     * Re-entry guard for scheduleSync. Applying a filter can trigger callbacks that would
     * otherwise start a nested sync.
     */
    private var refreshing = false
    /**
     * boundAdapter, boundPlayerId and boundVersion capture the player and request revision for the
     * duration of applyFilterState. canApplyFilter compares them with the live values so that
     * sends stop if the player or revision changes partway through.
     */
    private var boundAdapter: VideoPlayer? = null
    private var boundPlayerId = -1
    private var boundVersion = -1L
    /**
     * Set whenever the player's filter may no longer match the session. syncFilterSession then
     * re-selects the current filter once it can render.
     */
    private var needsReapply = true
    /**
     * Null until setDeviceLevel is called. canRender waits for a value when the resolution needs
     * Dolby detection, and a value of 670 makes requiresFallback true. hide and the non-AI path of
     * applyResolution clear it.
     */
    private var deviceLevel: Int? = null

    /**
     * Set to true when a filter add is attempted and to false when filters are cleared, so it
     * shows the last path taken, not whether the player confirmed it.
     */
    var filterApplied = false
        private set

    /**
     * While non-null, applyFilterState and selectFilter do nothing, and sendOption turns every
     * auto-rendering request into "0".
     */
    private var pendingSwitch: PendingFilterSwitch? = null

    /**
     * Set after switching to an AI resolution while smart quality is enabled. Releasing colour
     * ownership is then put off until onItemStateChanged sees smart quality disabled.
     */
    private var smartQualitySwitchPending = false

    private var pendingToast: PendingToast? = null

    /**
     * True after an intensity drag through onChange. While it is set, finishApply gets getFlag =
     * false, a successful apply stores the selection in sessionHandle, and leaving the panel or
     * disabling calls saveApplied.
     */
    private var manualIntensity = false

    /**
     * lastItemState and lastUid let onItemStateChanged skip updates in which none of the fields it
     * checks have changed.
     */
    private var lastItemState: CloudPlayerItemState? = null

    private var lastUid: String? = null

    /**
     * Set when a different item store takes over the page in setEnabled. It forces the next sync
     * to rebuild the session even if the scene context is equal.
     */
    private var needsResync = false

    /**
     * Environment from StyleFilterManager's snapshot. Null means the next sync fetches it again; a
     * scene change resets it to null.
     */
    private var currentPreview: StyleFilterManager.Snapshot? = null
    /**
     * Last pending value from onVisibilityChanged. reportSettings reports only while this is
     * non-null, and onClose and disable clear it.
     */
    private var pendingSetting: Boolean? = null

    /**
     * Scene context the active session was built for. When a newly built context differs from it,
     * the session is replaced.
     */
    private var currentStyleKey: StyleFilterPreferenceContext? = null
    private var activeSession: StyleFilterController? = null
    private var lastPlayerId: Int? = null
    private var enabled = false
    private var visible = false
    /**
     * released is terminal: once set, every entry point returns early.
     */
    private var released = false
    /**
     * True while syncFilterSession re-applies the current selection, so nested scheduleSync calls
     * are ignored.
     */
    private var applying = false
    /**
     * True for the duration of applyFilterState. It rejects nested applies and makes sendOption go
     * through canApplyFilter's binding checks.
     */
    private var suppressed = false

    /**
     * Snapshot of an in-flight resolution change: the owning session, the selection to bring back,
     * the player id (level) it belongs to, and whether it is active, meaning ready to be applied
     * once the view is shown. A null resolution marks a smart-quality switch.
     */
    private class PendingFilterSwitch(
        val session: StyleFilterController,
        resolution: Resolution?,
        val selection: StyleFilterSelection.Style,
        var level: Int,
        var active: Boolean,
    ) {
        val resolution: Resolution? = resolution?.copy()

        /**
         * A stored null resolution matches anything. Otherwise the name, the Dolby Vision compat
         * flag and the videoInfo url must all be equal, and two null videoInfo values count as
         * equal. For example, stored "1080p" with url A against "1080p" with url B gives false.
         */
        fun matchesResolution(value: Resolution?): Boolean {
            val stored = resolution ?: return true
            if (value == null || stored.name != value.name ||
                stored.isDolbyVisionCompat() != value.isDolbyVisionCompat()
            ) {
                return false
            }
            val storedInfo = stored.videoInfo
            val otherInfo = value.videoInfo
            return storedInfo?.url == otherInfo?.url
        }
    }

    /**
     * Reuses the page's cache or creates one that closes when the page store's scope Job
     * completes. If the scope has no active Job, the new cache is closed immediately but is still
     * put into sMap.
     */
    init {
        val existing = sMap[this.pageStore]
        this.pageSession = existing ?: StyleFilterSelectionCache().also { created ->
            val job = this.pageStore.scope.coroutineContext[Job]
            if (job != null && job.isActive) {
                job.invokeOnCompletion(StyleFilterErrorHandler(created))
            } else {
                created.close()
            }
            sMap[this.pageStore] = created
        }
        // View of the shared cache scoped to this controller's ownerToken, used for reading and
        // storing selections.
        this.sessionHandle = pageSession.OwnedSelectionStore(this.ownerToken)
        StyleFilterManager.addListener(this.autoSelectRunnable)
    }

    /**
     * Does nothing if the value is unchanged. Disabling saves a manual intensity first. Enabling
     * claims the page cache, records this item store for the page, marks a reapply and runs a
     * sync.
     */
    fun setEnabled(enabled: Boolean) {
        if (this.enabled == enabled) return
        this.enabled = enabled
        if (!enabled) {
            if (manualIntensity) {
                activeSession?.saveApplied()
            }
            manualIntensity = false
        }
        if (enabled) {
            pageSession.bind(ownerToken)
            // put returns the previous weak reference. A collected referent gives null, which also
            // counts as a different item store and forces a resync.
            val previous = sMap2.put(pageStore, WeakReference(itemStore))?.get()
            needsResync = needsResync || previous !== itemStore
            needsReapply = true
            StyleFilterManager.refresh()
            scheduleSync()
        }
    }

    /**
     * Resolves the selection in the order desired, applied, then the stored selection for the
     * current style key, and is true only when the result is a Style.
     */
    val isAiFilterActive: Boolean
        get() {
            val session = activeSession ?: return false
            val state = session.stateFlow.value
            val style = when {
                state.desired != null -> state.desired
                state.applied != null -> state.applied
                else -> currentStyleKey?.let { sessionHandle.getStyleFilter(it) }
            }
            return style is StyleFilterSelection.Style
        }

    fun hasPendingSwitch(): Boolean = pendingSwitch != null

    private val isMember: Boolean
        get() = MemberModel.getInstance().isMember()

    /**
     * Idempotent. Saves any manual intensity, drops pending work, unregisters the listener and the
     * UI group, and detaches the session.
     */
    fun release() {
        if (released) return
        if (manualIntensity) {
            activeSession?.saveApplied()
        }
        manualIntensity = false
        released = true
        pendingSetting = null
        pendingSwitch = null
        smartQualitySwitchPending = false
        activeSession?.notifyChanged()
        StyleFilterManager.removeListener(autoSelectRunnable)
        lastPlayerId?.let { UiStyleFilterManager.clear(it) }
        lastPlayerId = null
        activeSession = null
    }

    /**
     * Hides the filter and unregisters the UI group. A pending switch is kept, but its level is
     * moved to the current player id and auto-rendering is forced off.
     */
    fun disable() {
        hide()
        pendingSetting = null
        lastPlayerId?.let { UiStyleFilterManager.clear(it) }
        lastPlayerId = null
        val pending = pendingSwitch
        if (pending != null) {
            pending.level = playerId()
            sendOption("rw.instance.auto_rendering_filter", "0")
        }
    }

    /**
     * The resolution may have changed while hidden. An active pending switch with a resolution is
     * first retargeted to the current resolution, then applied at once unless that resolution is
     * AI, since applyResolution rejects AI without allowAi.
     */
    fun show() {
        visible = true
        needsReapply = true
        StyleFilterManager.refresh()
        val pending = pendingSwitch
        val currentResolution = itemStore.stateFlow.value.currentResolution
        if (pending != null && pending.active && pending.resolution != null && currentResolution != null) {
            if (!pending.matchesResolution(currentResolution)) {
                switchResolution(currentResolution, true)
            }
            if (!currentResolution.isAI()) {
                applyResolution(currentResolution)
            }
        }
        applySmartQuality()
        scheduleSync()
    }

    /**
     * Leaves the player's filter options as they are but resets local render state. Any pending
     * switch is marked active so that the next show applies it.
     */
    fun hide() {
        if (manualIntensity) {
            activeSession?.saveApplied()
        }
        manualIntensity = false
        visible = false
        deviceLevel = null
        filterApplied = false
        smartQualitySwitchPending = false
        val pending = pendingSwitch
        if (pending != null) {
            pending.active = true
        }
        activeSession?.notifyChanged()
        needsReapply = true
        pendingToast = null
        publishFilterState()
    }

    fun setDeviceLevel(level: Int) {
        deviceLevel = level
        scheduleSync()
    }

    /**
     * Starts or updates a pending switch. The selection to bring back comes from the existing
     * pending switch, otherwise from the applied selection, otherwise from the desired selection
     * when it is a Style. With none of these, nothing happens.
     */
    fun switchResolution(targetResolution: Resolution?, activate: Boolean) {
        if (released) return
        val session = activeSession ?: return
        val currentPending = pendingSwitch
        val selection = currentPending?.selection
            ?: (session.stateFlow.value.applied ?: session.stateFlow.value.desired as? StyleFilterSelection.Style) ?: return
        // A new pending switch starts only for AI or Dolby Vision targets, or without a target for
        // a smart-quality switch. Other targets need no filter teardown.
        if (currentPending == null && (
                targetResolution != null &&
                    !targetResolution.isAI() &&
                    !targetResolution.isDolbyVision() &&
                    !targetResolution.isDolbyVisionCompat()
                )
        ) {
            return
        }
        // A null target matches only a pending switch without a resolution. For example, an
        // existing pending "ai" switch with target "ai" on the same player id only has its active
        // flag raised, while target "1080p" replaces it.
        val sameResolution = if (targetResolution == null) {
            currentPending?.resolution == null
        } else {
            currentPending?.resolution != null && currentPending.matchesResolution(targetResolution)
        }
        if (currentPending != null && sameResolution && currentPending.level == playerId()) {
            currentPending.active = currentPending.active || activate
            return
        }
        // A new switch replaces the old one. Manual intensity is saved first and any queued toast
        // is dropped, because the apply it belonged to will not happen.
        if (manualIntensity) {
            session.saveApplied()
        }
        manualIntensity = false
        pendingToast = null
        pendingSwitch = PendingFilterSwitch(session, targetResolution, selection, playerId(), activate)
        sendOption("rw.instance.auto_rendering_filter", "0")
    }

    /**
     * Activates the pending switch only when the confirmed resolution matches its target.
     * Otherwise it stays inactive.
     */
    fun confirmResolution(resolution: Resolution) {
        val pending = pendingSwitch ?: return
        if (pending.matchesResolution(resolution)) {
            pending.active = true
        }
    }

    fun clearPendingSwitch() {
        pendingSwitch = null
    }

    /**
     * Records the panel's pending visibility and reports it to stats.
     */
    override fun onVisibilityChanged(pending: Boolean) {
        if (released) return
        pendingSetting = pending
        reportSettings()
    }

    /**
     * Compares resolution, smooth-switch data and guest info by identity and the other fields by
     * equality. Any difference, or a change of account uid, lets the update through.
     */
    fun onItemStateChanged() {
        val state = itemStore.stateFlow.value
        val currentUid = AccountManager.getInstance().getUid()
        val lastState = lastItemState
        if (
            lastState != null &&
            lastState.uniqueId == state.uniqueId &&
            lastState.currentResolution === state.currentResolution &&
            lastState.isPrepared == state.isPrepared &&
            lastState.pendingSmoothResolution === state.pendingSmoothResolution &&
            lastState.smartQualityState == state.smartQualityState &&
            lastState.cloudSceneData == state.cloudSceneData &&
            lastState.fileModel?.pFid == state.fileModel?.pFid &&
            lastState.guestExtraInfo === state.guestExtraInfo &&
            lastUid == currentUid
        ) {
            return
        }
        lastItemState = state
        lastUid = currentUid
        // Finishes the colour-ownership release that applyResolution put off for an AI switch,
        // once smart quality turns off.
        if (smartQualitySwitchPending) {
            val smartQuality = state.smartQualityState
            if (!smartQuality.isEnabled) {
                smartQualitySwitchPending = false
                setColourOwnership(false)
            }
        }
        // If a smooth-switch target no longer matches the pending resolution, the pending switch
        // is retargeted without activating it.
        val targetResolution = state.pendingSmoothResolution?.target
        val currentPending = pendingSwitch
        if (currentPending?.resolution != null && targetResolution != null &&
            !currentPending.matchesResolution(targetResolution)
        ) {
            switchResolution(targetResolution, false)
        }
        applySmartQuality()
        scheduleSync()
    }

    /**
     * Without a pending switch any resolution is allowed. With one, only a resolution matching an
     * AI target is allowed.
     */
    fun canSwitchTo(resolution: Resolution): Boolean {
        val pending = pendingSwitch ?: return true
        return pending.resolution?.isAI() == true && pending.matchesResolution(resolution)
    }

    val currentFilter: StyleFilterSelection
        get() = activeSession?.stateFlow?.value?.desired ?: StyleFilterSelection.Original

    /**
     * Falls back to the config's original name, or to a built-in default when that name is blank,
     * whenever the session is unavailable, errored with nothing applied, or in fallback mode. A
     * Style's name is used only when a filter is applied or the filter is available to the current
     * membership.
     */
    val displayName: String
        get() {
            val state = activeSession?.stateFlow?.value
            val config = state?.config ?: currentPreview?.config
            var displayName = config?.originalName?.takeIf { it.isNotBlank() } ?: "原片"
            if (released || !enabled || state == null || !state.available || config == null || requiresFallback()) {
                return displayName
            }
            if (state.applied == null && state.error != null) {
                return displayName
            }
            // Reading the stored selection is wrapped in try/catch, so a failing cache read falls
            // back to the original name instead of throwing.
            val selection = state.applied ?: state.desired ?: try {
                currentStyleKey?.let { sessionHandle.getStyleFilter(it) }
            } catch (e: Exception) {
                null
            }
            val style = selection as? StyleFilterSelection.Style ?: return displayName
            val filter = config.findFilter(style.apolloFilterName) ?: return displayName
            if (state.applied != null || filter.isAvailable(isMember)) {
                displayName = filter.displayName
            }
            return displayName
        }

    /**
     * Syncs only when no preview snapshot is cached yet, then republishes the panel state.
     */
    override fun onRefresh() {
        if (released) return
        if (currentPreview == null) {
            scheduleSync()
        }
        publishFilterState()
    }

    /**
     * Panel item ids are "__original__" or "filter:<name>". Other ids, and names missing from the
     * config, are ignored. A re-selected filter keeps its desired intensity, and any other filter
     * starts at 100.
     */
    override fun onSelect(itemId: String) {
        if (released || !enabled) return
        val session = activeSession ?: return
        val selection: StyleFilterSelection = if (itemId == "__original__") {
            StyleFilterSelection.Original
        } else {
            val filterName = itemId.removePrefix("filter:")
            if (!itemId.startsWith("filter:")) return
            session.stateFlow.value.config?.findFilter(filterName) ?: return
            val desired = session.stateFlow.value.desired
            val intensity = (desired as? StyleFilterSelection.Style)
                ?.takeIf { it.apolloFilterName == filterName }?.intensity
                ?: 100
            StyleFilterSelection.Style(filterName, intensity)
        }
        val panelState = session.stateFlow.value
        val currentFilter = panelState.applied ?: StyleFilterSelection.Original
        StyleFilterUtStats.reportFilterChange(
            fromStores(pageStore, itemStore),
            getFilterName(currentFilter),
            getFilterName(selection),
        )
        // Because && binds tighter than ||, Original always counts as fully visible. A Style
        // counts only when fallback is off and the filter is available to the member state.
        val canSelectStyle = selection is StyleFilterSelection.Style
        val fullyVisible = !canSelectStyle || !requiresFallback() &&
            panelState.config?.findFilter((selection as StyleFilterSelection.Style).apolloFilterName)
                ?.isAvailable(isMember) == true
        // Re-tapping what is already applied and desired, with no request in flight, only closes
        // the panel.
        if (panelState.pendingRequest == null && currentFilter == selection && panelState.desired == selection && fullyVisible) {
            closePanel()
            return
        }
        selectFilter(selection, true)
    }

    override fun onClose() {
        pendingSetting = null
    }

    /**
     * Preview and commit both route to applyIntensity, and commit also reports the value to stats.
     */
    override fun onPreview(intensity: Int) {
        applyIntensity(intensity, false)
    }

    override fun onCommit(intensity: Int) {
        applyIntensity(intensity, true)
    }

    /**
     * While dragging, the value is clamped to 0..100 and applied without feedback. manualIntensity
     * is set so the result is stored when it finishes.
     */
    override fun onChange(intensity: Int) {
        if (released || !enabled) return
        val session = activeSession ?: return
        val selection = session.stateFlow.value.desired as? StyleFilterSelection.Style ?: return
        manualIntensity = true
        selectFilter(selection.copy(intensity = intensity.coerceIn(0, 100)), false)
    }

    /**
     * Returns false only while a pending switch blocks changes. If nothing is applied, the
     * Original request is finished at once without touching the player. Otherwise the result is
     * that of applyFilterState.
     */
    fun resetToOriginal(): Boolean {
        if (pendingSwitch != null) return false
        val session = activeSession ?: return true
        val state = session.stateFlow.value
        if (
            state.desired == StyleFilterSelection.Original &&
            state.applied == null &&
            state.pendingRequest == null
        ) {
            publishFilterState()
            return true
        }
        val result = session.select(StyleFilterSelection.Original, isMember)
        pendingToast = null
        if (session.stateFlow.value.applied == null) {
            result.request?.let { session.finishApply(it.revision, true) }
            needsReapply = false
            publishFilterState()
            return true
        }
        val request = result.request ?: return true
        return applyFilterState(request)
    }

    /**
     * Skipped after release and during any apply or sync already in progress, so one sync never
     * re-enters another.
     */
    private fun scheduleSync() {
        if (released || suppressed || applying || refreshing) return
        refreshing = true
        try {
            syncFilterSession()
        } finally {
            refreshing = false
        }
    }

    /**
     * Rebuilds the session on a context change or a forced resync, then loads the preview
     * snapshot, then applies or resets filters when rendering is possible, then republishes the
     * panel.
     */
    private fun syncFilterSession() {
        val item = itemStore.stateFlow.value
        val context = StyleFilterManager.buildSceneContext(pageStore.stateFlow.value, item)
        val sceneChanged = needsResync
        val sameStyleKey = currentStyleKey == context
        if (!sameStyleKey || sceneChanged) {
            val oldSession = activeSession
            val applied = oldSession?.stateFlow?.value?.applied
            // The old session's filter is removed from the player before switching. If removal
            // fails, the player is recovered and the old session stays in place.
            if (applied != null && visible && !sendOption("rw.instance.remove_filter", applied.apolloFilterName)) {
                recoverPlayer()
                return
            }
            if (visible && applied != null) {
                filterApplied = false
                if (!sendOption("rw.instance.auto_rendering_filter", if (hasColourWeakness()) "1" else "0") ||
                    !setColourOwnership(false)
                ) {
                    recoverPlayer()
                    return
                }
            }
            pendingSwitch = null
            oldSession?.notifyChanged()
            currentStyleKey = context
            // The old session is kept only for a forced resync on the same key, and only if
            // reset() returns true. Otherwise a new controller is built for the new context.
            activeSession = if (!sameStyleKey || oldSession == null || !oldSession.reset()) {
                StyleFilterController(context, sessionHandle)
            } else {
                oldSession
            }
            if (sceneChanged) {
                currentPreview = null
                statsReporter.reset()
            }
            needsResync = false
            filterApplied = false
            needsReapply = true
            pendingToast = null
        }
        val session = activeSession ?: return
        // The snapshot is fetched once per scene, and its readiness may produce one playback-check
        // stat.
        if (enabled && currentPreview == null) {
            val snapshot = StyleFilterManager.getSnapshot()
            currentPreview = snapshot.environment
            statsReporter.reportPlaybackCheck(snapshot.readiness)?.let {
                BackupDeviceStore.send(fromStores(pageStore, itemStore), it)
            }
        }
        // tryApply feeds the preview config into the session. A true result means the session
        // state changed, so the filter is re-applied.
        if (enabled && !session.isApplying) {
            val preview = currentPreview ?: return
            if (session.tryApply(preview.config, preview.supported, preview.imagesReady)) {
                needsReapply = true
            }
        }
        // Priority while rendering: a queued user toast goes through the selectUserStyle prompt,
        // blue-light reduction forces Original, fallback forces Original, then a pending request
        // is applied, then the current selection is re-applied if needed.
        if (pendingSwitch == null && canRender()) {
            val pendingRequest = session.stateFlow.value.pendingRequest
            val pendingStyle = pendingRequest?.selection as? StyleFilterSelection.Style
            if (pendingToast != null && pendingRequest != null && pendingStyle != null && !requiresFallback()) {
                selectUserStyle { showToast ->
                    applyWithPrompt(pendingRequest, showToast)
                }
                return
            }
            // If resetting to Original is blocked while blue-light reduction is on, the player is
            // recovered.
            if (pageStore.stateFlow.value.eyeCareState.blueLightReductionState.status == BlueLightReductionStatus.Enabled) {
                pendingToast = null
                if (!resetToOriginal()) {
                    recoverPlayer()
                }
                return
            }
            // Fallback resolutions cannot show filters. Original is selected when a Style is
            // desired or applied, or on a pending reapply when available.
            if (requiresFallback()) {
                pendingToast = null
                if (session.stateFlow.value.desired is StyleFilterSelection.Style ||
                    session.stateFlow.value.applied != null
                ) {
                    session.select(StyleFilterSelection.Original, isMember).request
                        ?.let { applyFilterState(it) }
                } else if (needsReapply && session.stateFlow.value.available) {
                    session.select(StyleFilterSelection.Original, isMember).request
                        ?.let { applyFilterState(it) }
                }
                needsReapply = false
            } else if (session.stateFlow.value.pendingRequest != null) {
                session.stateFlow.value.pendingRequest?.let { applyFilterState(it) }
            } else if (needsReapply && session.stateFlow.value.available) {
                needsReapply = false
                applying = true
                try {
                    session.selectCurrent(isMember).request?.let { applyFilterState(it) }
                } finally {
                    applying = false
                }
            }
            publishFilterState()
            return
        }
        // Even when the filter cannot render, blue-light reduction moves an unapplied session to
        // Original so the panel shows the right state.
        if (enabled &&
            pendingSwitch == null &&
            pageStore.stateFlow.value.eyeCareState.blueLightReductionState.status == BlueLightReductionStatus.Enabled &&
            session.stateFlow.value.applied == null
        ) {
            resetToOriginal()
        }
        publishFilterState()
    }

    /**
     * When the prompt returns false, the toast is dropped but the request is still applied.
     */
    private fun applyWithPrompt(request: StyleFilterRequest, showToast: Boolean): Boolean {
        if (!showToast) {
            pendingToast = null
        }
        return applyFilterState(request)
    }

    /**
     * Applies one session request to the player. It is refused during a pending switch, during
     * another apply, or when the request's revision is out of date. Three paths: clear for
     * Original, update parameters when the same filter is applied, and a full add otherwise.
     */
    private fun applyFilterState(request: StyleFilterRequest): Boolean {
        val session = activeSession ?: return false
        if (pendingSwitch != null ||
            suppressed ||
            session.stateFlow.value.revision != request.revision
        ) {
            return false
        }
        val applied = session.stateFlow.value.applied
        val currentAdapter = adapter()
        val currentPlayerId = playerId()
        boundAdapter = currentAdapter
        boundPlayerId = currentPlayerId
        boundVersion = request.revision
        suppressed = true
        val style = request.selection as? StyleFilterSelection.Style
        // Clearing removes the applied filter, sets auto-rendering from the colour-weakness state
        // and gives up colour ownership. If either of the last two fails, the previous filter is
        // put back.
        val result = try {
            if (style == null) {
                if (applied != null && !sendOption("rw.instance.remove_filter", applied.apolloFilterName)) {
                    false
                } else {
                    filterApplied = false
                    val cleared =
                        sendOption("rw.instance.auto_rendering_filter", if (hasColourWeakness()) "1" else "0") &&
                            setColourOwnership(false)
                    if (!cleared) {
                        applyFallbackStyle(applied)
                    }
                    cleared
                }
            } else {
                val filter = session.stateFlow.value.config?.findFilter(style.apolloFilterName)
                if (filter == null || requiresFallback()) {
                    false
                } else if (applied?.apolloFilterName == style.apolloFilterName) {
                    sendOption(
                        "rw.instance.update_filter_parameters",
                        style.apolloFilterName + ";intensity=" + style.intensity / 100.0f,
                    )
                } else {
                    // New filter order: auto-rendering on, take colour ownership, detach colour
                    // weakness if present, remove the old filter, add the new one. Success commits
                    // the colour weakness as closed. Failure restores the old filter and, if it
                    // was detached, the colour weakness.
                    filterApplied = true
                    val autoEnabled =
                        sendOption("rw.instance.auto_rendering_filter", "1") &&
                            setColourOwnership(true)
                    val patchColourWeakness = hasColourWeakness()
                    val safeToApply = autoEnabled && (!patchColourWeakness || detachColourWeakness())
                    val applyFilterOption = safeToApply &&
                        (applied == null || sendOption("rw.instance.remove_filter", applied.apolloFilterName)) &&
                        sendOption(
                            "rw.instance.add_filter",
                            buildFilterOption(style, filter.filterType),
                        )
                    if (applyFilterOption) {
                        if (patchColourWeakness) {
                            commitColourWeaknessClosed()
                        }
                        true
                    } else {
                        applyFallbackStyle(applied)
                        if (patchColourWeakness && safeToApply) {
                            restoreColourWeakness()
                        }
                        false
                    }
                }
            }
        } catch (e: Exception) {
            applyFallbackStyle(applied)
            false
        } finally {
            suppressed = false
            boundAdapter = null
        }
        // The outcome is recorded only if nothing changed during the apply: same session, adapter,
        // player id and revision, and finishApply accepting it. Otherwise it returns false and
        // shows no toast.
        if (!released &&
            activeSession === session &&
            adapter() === currentAdapter &&
            playerId() == currentPlayerId &&
            session.stateFlow.value.revision == request.revision &&
            session.finishApply(request.revision, result, getFlag = !manualIntensity)
        ) {
            needsReapply = false
            // A drag-driven apply stores the applied selection for the current style key, so it is
            // restored later.
            if (manualIntensity && result) {
                val styleKey = currentStyleKey
                if (styleKey != null) {
                    val selection = session.stateFlow.value.applied
                    if (selection != null) {
                        sessionHandle.storeSelection(styleKey, selection)
                    }
                }
            }
            if (result) {
                val toast = pendingToast
                if (toast != null) {
                    closePanel()
                    showSettingHint(toast.text, true, toast.onShown)
                }
            } else {
                // Every recorded failure shows the generic failure toast. On success, the queued
                // toast is shown only if one exists.
                val failText = ResourceUtil.getString(R.string.cloud_style_filter_failed)
                itemStore.postEffect(PlayerIntent.OnShowToast(failText))
            }
            pendingToast = null
            publishFilterState()
            return result
        }
        pendingToast = null
        return false
    }

    /**
     * Puts the player back to the given style, or clears filters when it is null or missing from
     * the config. It does nothing when canApplyFilter refuses, and failed sends trigger
     * recoverPlayer.
     */
    private fun applyFallbackStyle(style: StyleFilterSelection.Style?) {
        if (!canApplyFilter()) return
        val filter = if (style == null) null
            else activeSession?.stateFlow?.value?.config?.findFilter(style.apolloFilterName)
        if (style != null && filter != null) {
            filterApplied = true
            if (!sendOption("rw.instance.auto_rendering_filter", "1") ||
                !setColourOwnership(true) ||
                !sendOption("rw.instance.add_filter", buildFilterOption(style, filter.filterType))
            ) {
                recoverPlayer()
            }
        } else {
            filterApplied = false
            sendOption("rw.instance.auto_rendering_filter", if (hasColourWeakness()) "1" else "0")
            if (!setColourOwnership(false)) {
                recoverPlayer()
            }
        }
    }

    private fun setColourOwnership(active: Boolean): Boolean =
        setColorOwnership(active)

    /**
     * Acts only for a smart-quality pending switch (null resolution) while visible and selected.
     * It maps the selected stream to a playable resolution and applies that.
     */
    private fun applySmartQuality() {
        val pending = pendingSwitch ?: return
        val item = itemStore.stateFlow.value
        if (pending.resolution == null && visible && item.smartQualityState.isSelected) {
            val selectedStream = item.smartQualityState.selected ?: return
            val resolution = SmartResolutionPicker.findMatchingResolution(
                item.playInfo?.videoList,
                selectedStream,
            ) ?: return
            applyResolution(resolution, smartQuality = true)
        }
    }

    /**
     * Ends a pending switch once the player reaches its target. The switch must belong to this
     * session and player id and be visible, and its kind (smart quality or not) must match the
     * smartQuality argument.
     */
    private fun applyResolution(
        targetResolution: Resolution,
        allowAi: Boolean = false,
        smartQuality: Boolean = false,
    ) {
        val pending = pendingSwitch ?: return
        val session = activeSession ?: return
        if (pending.session !== session ||
            pending.level != playerId() ||
            !visible ||
            (pending.resolution == null) != smartQuality
        ) {
            return
        }
        if (!pending.matchesResolution(targetResolution) ||
            targetResolution.isAI() && !allowAi
        ) {
            return
        }
        // AI or Dolby Vision targets cannot show filters. The filter is removed and Original is
        // marked applied immediately, without a player round-trip.
        if (targetResolution.isAI() ||
            targetResolution.isDolbyVision() ||
            targetResolution.isDolbyVisionCompat()
        ) {
            val activeStyle = session.stateFlow.value.applied
            if (activeStyle != null) {
                sendOption("rw.instance.remove_filter", activeStyle.apolloFilterName)
            }
            filterApplied = false
            val request = session.select(StyleFilterSelection.Original, isMember).request
            if (request != null) {
                session.finishApply(request.revision, true)
            }
            // Colour ownership is kept while an AI target runs with smart quality enabled, and
            // onItemStateChanged releases it later.
            smartQualitySwitchPending = targetResolution.isAI() &&
                itemStore.stateFlow.value.smartQualityState.isEnabled
            if (!smartQualitySwitchPending) {
                setColourOwnership(false)
            }
            needsReapply = false
            pendingSwitch = null
            publishFilterState()
            return
        }
        // For other targets the switch ends. An applied filter gets auto-rendering back; otherwise
        // a reapply is marked. A sync runs at once if the player is already on the target.
        pendingSwitch = null
        deviceLevel = null
        if (session.stateFlow.value.applied != null) {
            sendOption("rw.instance.auto_rendering_filter", "1")
        } else {
            needsReapply = true
        }
        if (itemStore.stateFlow.value.currentResolution?.name == targetResolution.name) {
            scheduleSync()
            return
        }
        publishFilterState()
    }

    /**
     * Panel-driven selection. It closes the panel and stops during a pending switch, shows an
     * unsupported hint for styles on fallback resolutions, starts a purchase for status 1, and
     * otherwise queues feedback and applies when possible.
     */
    private fun selectFilter(selection: StyleFilterSelection, showFeedback: Boolean) {
        if (pendingSwitch != null) {
            if (showFeedback) {
                closePanel()
            }
            return
        }
        val session = activeSession ?: return
        val isStyleSelection = selection is StyleFilterSelection.Style
        if (isStyleSelection) {
            smartQualitySwitchPending = false
        }
        // The hint names the blocking resolution kind. The same kind also picks the stat label
        // passed as the toast callback.
        if (isStyleSelection && requiresFallback()) {
            if (showFeedback) {
                closePanel()
                val format = ResourceUtil.getString(R.string.cloud_style_filter_unsupported)
                val resolution = itemStore.stateFlow.value.currentResolution
                val typeName = ResourceUtil.getString(
                    when {
                        resolution != null && resolution.isAI() -> R.string.cloud_style_filter_ai_quality
                        resolution != null && resolution.isDolbyVisionCompat() -> R.string.cloud_style_filter_original_colour
                        resolution != null && resolution.name == "dolby_low" -> R.string.cloud_style_filter_dolby_lite
                        else -> R.string.cloud_style_filter_dolby
                    },
                )
                val text = String.format(format, typeName)
                val latestResolution = itemStore.stateFlow.value.currentResolution
                showSettingHint(
                    text,
                    false,
                    StyleFilterUtStats.unsupportedToast(
                        fromStores(pageStore, itemStore),
                        when {
                            latestResolution != null && latestResolution.isAI() -> "ai"
                            latestResolution != null && latestResolution.isDolbyVisionCompat() -> "yuancai"
                            latestResolution != null && latestResolution.name == "dolby_low" -> "dolby_low"
                            else -> "dolby"
                        },
                    ),
                )
            }
            return
        }
        val result = session.select(selection, isMember)
        // Status 1: the filter has to be purchased before it can be applied.
        if (result.status == 1) {
            if (!showFeedback) {
                return
            }
            val style = selection as? StyleFilterSelection.Style ?: return
            // Only the listed filter names have a purchase route, and any other name shows the
            // failure toast.
            val route = when (style.apolloFilterName) {
                "xianyan" -> "video_filter_qingxin"
                "fugu" -> "kkvideo_filter_fuji_800z"
                "senxi" -> "kkvideo_filter_portra_400_vc"
                "mingliang" -> "kkvideo_filter_summer_day"
                "qingleng" -> "kkvideo_filter_kodak_portra_400"
                "nuanyang" -> "kkvideo_filter_food_boost"
                "nongcai" -> "kkvideo_filter_DJI"
                else -> null
            }
            if (route == null) {
                val failText = ResourceUtil.getString(R.string.cloud_style_filter_failed)
                itemStore.postEffect(PlayerIntent.OnShowToast(failText))
                return
            }
            // The revision and style key are captured before purchase, so the callback can check
            // that nothing changed before re-selecting.
            val purchaseRevision = result.revision
            val styleKey = currentStyleKey
            closePanel()
            val callback = Runnable {
                onSessionChanged(this, session, styleKey, itemStore, purchaseRevision, selection)
            }
            purchase(route, callback)
            return
        }
        val request = result.request ?: return
        // No toast for silent changes. Otherwise the toast is a disabled message for Original or
        // an enabled message with the filter's display name.
        pendingToast = if (!showFeedback) {
            null
        } else if (selection == StyleFilterSelection.Original) {
            PendingToast(ResourceUtil.getString(R.string.cloud_style_filter_disabled), null)
        } else {
            PendingToast(
                String.format(
                    ResourceUtil.getString(R.string.cloud_style_filter_enabled),
                    getFilterName(selection),
                ),
                StyleFilterUtStats.filterToast(
                    fromStores(pageStore, itemStore),
                ),
            )
        }
        // If the filter cannot render yet, the request stays pending in the session, and a later
        // sync applies it.
        if (canRender()) {
            if (showFeedback && isStyleSelection) {
                selectUserStyle { showToast ->
                    applyWithPrompt(request, showToast)
                }
            } else {
                applyFilterState(request)
            }
        }
        publishFilterState()
    }

    /**
     * During an apply, options are refused once canApplyFilter fails. Auto-rendering goes to
     * setAutoRendering, not the player, and is forced to "0" during a pending switch. Other
     * options go to the bound adapter when one is set.
     */
    private fun sendOption(key: String, value: String): Boolean {
        if (suppressed && !canApplyFilter()) return false
        var effectiveValue = value
        if ("rw.instance.auto_rendering_filter" == key && pendingSwitch != null) {
            effectiveValue = "0"
        }
        return if ("rw.instance.auto_rendering_filter" == key) {
            setAutoRendering("1" == effectiveValue)
        } else {
            (boundAdapter ?: adapter()).setOption(key, effectiveValue)
        }
    }

    /**
     * Sends a panel-open stat only while enabled and a pending visibility value is recorded, and
     * only if the reporter returns a report.
     */
    private fun reportSettings() {
        if (released || !enabled) return
        val pending = pendingSetting ?: return
        val report = statsReporter.reportPanelOpen(StyleFilterManager.getSnapshot().readiness, pending)
        if (report != null) {
            BackupDeviceStore.send(fromStores(pageStore, itemStore), report)
        }
    }

    /**
     * Registers the panel group under the current player id and clears the registration under the
     * previous id when the id changes. Without an available config, an empty disabled group with
     * intensity 100 is registered.
     */
    private fun publishFilterState() {
        if (released) return
        val levelId = playerId()
        val lastId = lastPlayerId
        if (lastId == null || lastId != levelId) {
            if (lastId != null) {
                UiStyleFilterManager.clear(lastId)
            }
            lastPlayerId = levelId
        }
        val state = activeSession?.stateFlow?.value
        val config = state?.config
        if (state != null && state.available && config != null) {
            // Members get right value 2 for every filter; others get each filter's own right
            // value.
            val allowCustom = isMember
            val original = StyleFilterItem(
                "__original__",
                true,
                config.originalName,
                config.originalDisplayImg,
                0,
            )
            val filterItems = config.filters.map { filter ->
                StyleFilterItem(
                    "filter:" + filter.apolloFilterName,
                    false,
                    filter.displayName,
                    filter.displayImg,
                    if (allowCustom) 2 else filter.right,
                )
            }
            val items = listOf(original) + filterItems
            val applied = state.applied
            // The selected item follows the applied selection, not the desired one, so the panel
            // shows what the player actually has.
            val selectedKey = if (applied == null) "__original__"
                else "filter:" + applied.apolloFilterName
            val intensity = applied?.intensity ?: 100
            UiStyleFilterManager.register(
                levelId,
                StyleFilterGroup(true, items, selectedKey, intensity),
                this,
            )
            reportSettings()
            return
        }
        UiStyleFilterManager.register(levelId, StyleFilterGroup(false, emptyList(), null, 100), this)
        reportSettings()
    }

    /**
     * Clears the drag flag, clamps the value (130 becomes 100) and re-selects only when it
     * differs, then saves the applied state.
     */
    private fun applyIntensity(intensity: Int, commit: Boolean) {
        if (released || !enabled) return
        manualIntensity = false
        val session = activeSession ?: return
        val selection = session.stateFlow.value.desired as? StyleFilterSelection.Style ?: return
        if (commit) {
            StyleFilterUtStats.reportFilterValue(
                fromStores(pageStore, itemStore),
                getFilterName(selection),
                intensity,
            )
        }
        val coercedIntensity = intensity.coerceIn(0, 100)
        if (selection.intensity != coercedIntensity) {
            selectFilter(selection.copy(intensity = coercedIntensity), false)
        }
        activeSession?.saveApplied()
    }

    /**
     * Outside an apply, only release and visibility matter. During an apply, the adapter, player
     * id and revision must still match the bound values.
     */
    private fun canApplyFilter(): Boolean {
        if (released || !visible) return false
        if (suppressed) {
            if (boundAdapter !== adapter() || boundPlayerId != playerId()) {
                return false
            }
            val session = activeSession ?: return false
            val state = session.stateFlow.value
            if (boundVersion != state.revision) {
                return false
            }
        }
        return true
    }

    /**
     * Needs enabled, visible and a prepared item with a resolution, plus a device level when that
     * resolution requires Dolby detection.
     */
    private fun canRender(): Boolean {
        val state = itemStore.stateFlow.value
        if (enabled && visible && state.isPrepared) {
            val resolution = state.currentResolution ?: return false
            return !resolution.shouldDetectDolby || deviceLevel != null
        }
        return false
    }

    /**
     * With no current resolution this is false. Otherwise a device level of 670, or an AI or Dolby
     * Vision resolution, forces Original.
     */
    private fun requiresFallback(): Boolean {
        val resolution = itemStore.stateFlow.value.currentResolution ?: return false
        return deviceLevel == 670 ||
            resolution.isDolbyVision() ||
            resolution.isDolbyVisionCompat() ||
            resolution.isAI()
    }

    /**
     * Display name from the active config, or "" when there is no config or no matching filter.
     */
    private fun getFilterName(selection: StyleFilterSelection): String {
        val state = activeSession?.stateFlow?.value
        val config = state?.config
        var name: String? = null
        if (selection == StyleFilterSelection.Original) {
            name = config?.originalName
        } else if (selection is StyleFilterSelection.Style) {
            name = config?.findFilter(selection.apolloFilterName)?.displayName
        }
        return name ?: ""
    }

    /**
     * For example, name "fugu", type "Hook" and intensity 80 give
     * "fugu:Hook;is_internal_filter=1&init_sync=0&intensity=0.8". Other types omit "&init_sync=0".
     */
    private fun buildFilterOption(style: StyleFilterSelection.Style, apolloFilterType: String): String {
        return style.apolloFilterName + ":" + apolloFilterType +
            ";is_internal_filter=1" +
            (if ("Hook" == apolloFilterType) "&init_sync=0" else "") +
            "&intensity=" + style.intensity / 100.0f
    }

    /**
     * Both maps use weak keys, so a page store's entries are dropped once the store itself is
     * collected.
     */
    companion object {
        private val sMap: WeakHashMap<Store<CloudPlayerPageState>, StyleFilterSelectionCache> =
            WeakHashMap()
        private val sMap2: WeakHashMap<Store<CloudPlayerPageState>, WeakReference<Store<CloudPlayerItemState>>> =
            WeakHashMap()

        /** The selection cache of each page store. */
        @JvmStatic
        fun getFilterCaches(): MutableMap<Store<CloudPlayerPageState>, StyleFilterSelectionCache> = sMap

        /** The item store each page store last selected a filter for. */
        @JvmStatic
        fun getPageSelections(): MutableMap<Store<CloudPlayerPageState>, WeakReference<Store<CloudPlayerItemState>>> = sMap2

        /**
         * Runs after a purchase flow. It re-selects the style only if the controller, session,
         * style key, page item store and revision are all unchanged and the user is now a member.
         */
        private fun onSessionChanged(
            controller: CloudStyleFilterController,
            sourceSession: StyleFilterController,
            styleKey: StyleFilterPreferenceContext?,
            storeToken: Store<CloudPlayerItemState>,
            version: Long,
            fallback: StyleFilterSelection,
        ) {
            if (controller.released ||
                !controller.enabled ||
                controller.activeSession !== sourceSession ||
                controller.currentStyleKey != styleKey ||
                sMap2[controller.pageStore]?.get() !== storeToken ||
                sourceSession.stateFlow.value.revision != version ||
                !controller.isMember
            ) {
                return
            }
            controller.selectFilter(fallback, true)
        }
    }
}
