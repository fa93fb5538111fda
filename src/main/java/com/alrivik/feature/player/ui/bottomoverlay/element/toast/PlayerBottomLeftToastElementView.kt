/*
 * Shows the player's bottom-left toasts and decides which ones may appear. It listens to player
 * effects, global enhancement events and changes in resolution-trial status. Each request becomes
 * a view factory handed to dispatch, which maps a ToastQueueMode to the inherited show, showNext
 * or showNow. The trial-stage, Case B and enhancement paths share state across calls: the stores'
 * trial flags, the per-player Case B decision, a once-per-version-name guide flag in
 * KeyValueStore, and this view's pending event and last-shown time. The text of enhancement-active
 * notices goes to the constructor callback rather than into this corner's queue.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchSmartResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.stat.TrialStatParams
import com.bririlin.kmp.kmp_clouddrive.video.trial.model.TrialStartSource
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialStateReducer
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.YuancaiResolutionUtil
import com.alrivik.config.SoftInfo
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInCms
import com.alrivik.feature.clouddrive.sold.SoldConfigHelper
import com.alrivik.feature.clouddrive.sold.SoldPriceLoader
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementCmsRepository
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementEntitlementRepository
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementPolicy
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityPreferenceNotifier
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import com.alrivik.feature.player.ui.view.toastv2.InteractiveToastView
import com.alrivik.feature.player.ui.view.toastv2.MemberBasicToastView
import com.alrivik.feature.player.ui.view.toastv2.MemberInteractiveToastView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import app.deeplink.DeeplinkRouter
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Loggers
import org.json.JSONObject
import fv2.KeyValueStore
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.PlayerItemPatch
import stat.StatReporter
import player.cms.TimeFormatter
import app.toast.BasicToastState
import app.toast.InteractiveToastState
import app.toast.MemberBasicToastState
import app.toast.MemberInteractiveToastState
import app.audio.trial.RightsTrialItem
import app.audio.trial.TrialStatus
import trial.buildTrialPayEntry
import trialservice.TrialItemResolver
import trialservice.TrialToastHelper
import frequency.limit.FrequencyLimiter
import trial.TrialLauncher
import videoquery.VideoQueryReporter

/**
 * Takes the page store and item store that every handler reads and dispatches to. The
 * showSmartQualityEnhancementToast callback receives the enhancement-active text and whether the
 * audience resolved to a paid member; this class never builds a view for that text itself.
 */
@SuppressLint("ViewConstructor")
class PlayerBottomLeftToastElementView(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle,
    private val showSmartQualityEnhancementToast: (String, Boolean) -> Unit
) : AbstractBottomLeftToastElementView(context, pageStore, itemStore, lifecycle), ToastDisplayer {

    /** 起播动画结束前暂存的增强提示事件 */
    internal var pendingEnhancementEvent: SmartQualityEnhancementUiEvents.UiEvent? = null
    /**
     * Elapsed-realtime millisecond value set each time a ShowPreferenceEnabled event is handled. A
     * later ShowApplied event with a timestamp less than 5000 ms after it is dropped.
     */
    private var lastShowTimeMs: Long = 0L
    /**
     * Key of the last toast accepted from handlePlayerActivityToast, kept so clearActiveToastKey
     * can remove it by tag; null when none is tracked.
     */
    private var activeToastKey: String? = null

    /**
     * Both steps start coroutines in this view's LifecycleScopes scope, so the effect collectors
     * and the trial-status collector live as long as that scope.
     */
    init {
        registerUIData()
        collectTrialStage()
    }

    /**
     * Splits the item store's effects over several collectors, each acting on its own subset of
     * PlayerIntent types and ignoring all others through else -> Unit.
     */
    private fun registerUIData() {
        LifecycleScopes.of(this).launch {
            itemStore.effectsFlow.collect { event ->
                when (event) {
                    is PlayerIntent.ShowDolbyBitrateDowngradeGuideToast -> showDolbyBitrateDowngradeGuideToast(event)
                    is PlayerIntent.ShowDolbyCompatGuideToast -> enqueueDolbyCompatGuideToast(event)
                    is PlayerIntent.ShowAutoNextVideoToast -> showAutoNextVideoToast(event)
                    is PlayerIntent.ShowAiSubtitleExportSuccessToast -> showAISubtitleExportSuccessToast(event)
                    // The other toasts the player posts for this corner: the eye-care guide (its
                    // shown action is dispatched once the toast is built) and plain tips.
                    is PlayerIntent.ShowEyeCareGuideToast -> showToastWithActions(
                        InteractiveToastState(event.text, "\u53bb\u5f00\u542f"),
                        ToastDuration.TimedDuration(),
                        ToastQueueMode.ENQUEUE,
                        null,
                        {
                            // The shown callback and the shown action run inside the view factory,
                            // so they fire when the view is built, not when the request is queued.
                            event.onShown?.invoke()
                            itemStore.dispatch(event.shownAction)
                        },
                        {
                            // The toast is hidden before the event's click action runs.
                            hideCurrent(true)
                            event.clickAction?.invoke()
                        }
                    )
                    is PlayerIntent.ShowCommonLeftBottomTips -> showInfoToast(BasicToastState(event.text), ToastQueueMode.REPLACE)
                    else -> Unit
                }
            }
        }
        // Both progress intents lead to showProgressToast, which replaces the current toast; a
        // HideSubtitleMenu effect shows the restart tip.
        LifecycleScopes.of(this).launch {
            itemStore.effectsFlow.collect { event ->
                when (event) {
                    is PlayerIntent.ShowProgressRecoveryTips -> showProgressRecoveryToast(event.pos)
                    is PlayerIntent.HideSubtitleMenu -> showProgressRestartToast()
                    else -> Unit
                }
            }
        }
        LifecycleScopes.of(this).launch {
            itemStore.effectsFlow.collect { event ->
                when (event) {
                    is PlayerIntent.ShowBgPlayGuideToast -> showBgPlayGuideToast()
                    is PlayerIntent.ShowSmartQualityGuideToast -> showSmartQualityGuideToast()
                    else -> Unit
                }
            }
        }
        LifecycleScopes.of(this).launch {
            itemStore.effectsFlow.collect { event ->
                when (event) {
                    is PlayerIntent.ShowVideoSignInEndToast -> showVideoSignInEndToast()
                    is PlayerIntent.ShowVideoSignInReSignInToast -> showVideoSignInReSignInToast()
                    else -> Unit
                }
            }
        }
        // Enhancement events come from a shared source, not from this item's store, so only events
        // whose playerId matches this item's playerId are handled.
        LifecycleScopes.of(this).launch {
            SmartQualityEnhancementUiEvents.events.collect { event ->
                if (event.playerId == itemStore.state.value.playerId) {
                    showSmartQualityEnhancementGuide(event)
                }
            }
        }
    }

    /**
     * Maps the item state to its trial status and drops equal consecutive values, so
     * handleTrialStageToast runs once per status change, not on every state emission.
     */
    private fun collectTrialStage() {
        LifecycleScopes.of(this).launch {
            itemStore.state
                .map { it.resolutionTrialState.status }
                .distinctUntilChanged()
                .collect { status -> handleTrialStageToast(status) }
        }
    }

    /**
     * A deferred enhancement event must not outlive the view, so it is cleared before base
     * teardown, on destroy as well as on detach.
     */
    override fun onViewDestroyed() {
        pendingEnhancementEvent = null
        super.onViewDestroyed()
    }

    override fun onDetachedFromWindow() {
        pendingEnhancementEvent = null
        super.onDetachedFromWindow()
    }

    /**
     * Builds an InteractiveToastView inside the dispatch factory. onShow is invoked while that
     * view is built, and the close button always hides the current toast, whether or not an action
     * callback was given.
     */
    @MainThread
    override fun showToastWithActions(
        state: InteractiveToastState,
        showMode: ToastDuration,
        queueMode: ToastQueueMode,
        key: String?,
        onShow: (() -> Unit)?,
        onActionClick: (() -> Unit)?
    ) {
        // The key goes through to the queue unchanged, so requests with the same key are grouped
        // by whatever the inherited show methods do with keys.
        dispatch(queueMode, showMode, key) {
            InteractiveToastView(context).apply {
                updateState(state)
                if (onActionClick != null) setOnActionClickListener { onActionClick() }
                setOnCloseClickListener { hideCurrent(true) }
                onShow?.invoke()
            }
        }
    }

    /** [showToastWithActions] without a key or a shown callback. */
    @MainThread
    private fun showToastWithActions(
        state: InteractiveToastState,
        showMode: ToastDuration,
        queueMode: ToastQueueMode,
        onActionClick: (() -> Unit)?
    ) = showToastWithActions(state, showMode, queueMode, null, null, onActionClick)

    /** [showInfoToast] for the default time. */
    @MainThread
    private fun showInfoToast(state: BasicToastState, queueMode: ToastQueueMode) =
        showInfoToast(state, ToastDuration.TimedDuration(), queueMode)

    /**
     * Wraps a BasicToastState in a BasicToastView with no click handling; the caller picks the
     * queue mode and duration.
     */
    @MainThread
    override fun showInfoToast(
        state: BasicToastState,
        showMode: ToastDuration,
        queueMode: ToastQueueMode
    ) {
        dispatch(queueMode, showMode) {
            BasicToastView(context).apply {
                updateState(state)
            }
        }
    }

    /**
     * The single routing point from queue mode to the inherited methods: ENQUEUE to show,
     * ENQUEUE_NEXT to showNext, REPLACE to showNow. createView is passed on unevaluated, so any
     * side effects in a factory run only when those methods call it.
     */
    private fun dispatch(
        queueMode: ToastQueueMode,
        showMode: ToastDuration,
        key: String? = null,
        createView: () -> View
    ) {
        when (queueMode) {
            ToastQueueMode.ENQUEUE -> show(showMode, key, createView)
            ToastQueueMode.ENQUEUE_NEXT -> showNext(showMode, key, createView)
            ToastQueueMode.REPLACE -> showNow(showMode, key, createView)
        }
    }

    /**
     * Like showToastWithActions, but uses the member-styled view and requires onShow and
     * onActionClick. The close handler runs the optional onClose before hiding, so close
     * statistics are sent while the toast is still current.
     */
    private fun showMemberInteractiveToast(
        state: MemberInteractiveToastState,
        showMode: ToastDuration,
        queueMode: ToastQueueMode,
        key: String?,
        onShow: () -> Unit,
        onActionClick: () -> Unit,
        onClose: (() -> Unit)?
    ) {
        dispatch(queueMode, showMode, key) {
            MemberInteractiveToastView(context).apply {
                updateState(state)
                setOnActionClickListener { onActionClick() }
                setOnCloseClickListener {
                    onClose?.invoke()
                    hideCurrent(true)
                }
                onShow()
            }
        }
    }

    /**
     * Before replacing the current toast with a 2500 ms tip, patches the item state so
     * loadingStatus is false.
     */
    private fun showProgressToast(text: String) {
        Loggers.main.info("CDTrialToast", "progress toast replace, isBusy=${isBusy()}")
        itemStore.dispatch(
            PlayerItemPatch(loadingStatus = false)
        )
        showInfoToast(
            BasicToastState(text),
            ToastDuration.TimedDuration(2500L),
            ToastQueueMode.REPLACE
        )
    }

    /**
     * True when any one of four conditions holds: a cloud-guest state, a cloud-guest page, a
     * nameSpace equal to 2, or a Cast display status.
     */
    internal fun isGuestOrCastPage(state: CloudPlayerPageState): Boolean {
        return state.isCloudGuest() ||
            state.isCloudGuestPage() ||
            state.nameSpace == 2 ||
            state.displayStatus is DisplayStatus.Cast
    }

    /**
     * Turns the policy audience into a three-way result: PAID_MEMBER gives true, TRIAL_AUDIENCE
     * gives false, and PAY_ONLY gives null. Callers treat null as "show no enhancement text".
     */
    private fun resolveAudienceEligibility(): Boolean? {
        return when (SmartQualityEnhancementPolicy.resolveAudience()) {
            SmartQualityEnhancementPolicy.Audience.PAID_MEMBER -> true
            SmartQualityEnhancementPolicy.Audience.TRIAL_AUDIENCE -> false
            SmartQualityEnhancementPolicy.Audience.PAY_ONLY -> null
        }
    }

    /**
     * An Available status passes only when the helper still allows its guide. The rest runs in a
     * coroutine, which reads this player's Case B decision before gating.
     */
    private fun showTrialStageToast(item: RightsTrialItem, status: TrialStatus, realPrice: String) {
        if (status is TrialStatus.Available && !TrialToastHelper.canShowGuide(item)) {
            return
        }
        LifecycleScopes.of(this).launch {
            val decision = SmartQualityEnhancementUiEvents.caseBDecision(itemStore.state.value.playerId)
            // Trace for an Available status: decision 2 or 3 suppresses it. With functionEnabled
            // true, decision 0 or 1 makes it wait, and so does 2. Because force is false here, the
            // preempt check passes only when functionEnabled reads false. Decision 4 neither
            // suppresses nor waits, so the toast is enqueued.
            if (shouldSuppressForCaseB(status, decision)) return@launch
            if (shouldWaitForCaseBDecision(status) && !shouldResolutionTrialPreemptCaseB(status, decision, false)) {
                return@launch
            }
            enqueueTrialStageToast(item, status, realPrice)
        }
    }

    /**
     * Turns off enhancement toasts for this player and drops any deferred enhancement event before
     * the compat guide replaces the current toast.
     */
    internal fun enqueueDolbyCompatGuideToast(event: PlayerIntent.ShowDolbyCompatGuideToast) {
        SmartQualityEnhancementUiEvents.setEnhancementToastAllowed(itemStore.state.value.playerId, false)
        pendingEnhancementEvent = null
        showNow(ToastDuration.TimedDuration(), null) {
            MemberInteractiveToastView(context).apply {
                updateState(
                    MemberInteractiveToastState(
                        "\u5efa\u8bae\u5f00\u542f\u539f\u5f69\u89c6\u754c\uff0c\u8fd8\u539f\u675c\u6bd4\u771f\u5b9e\u8272\u5f69",
                        "\u7acb\u5373\u5f00\u542f"
                    )
                )
                setOnActionClickListener {
                    // Member types other than the two named values get the pay dialog for this
                    // scene; those two switch straight to the event's target resolution. Both
                    // paths then record the click and hide the toast.
                    val memberType = MemberModel.getInstance().memberType
                    if (memberType != "Z_VIP" && memberType != "SUPER_VIP") {
                        itemStore.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_DOLBY_COMPAT))
                    } else {
                        itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(event.targetResolution))
                    }
                    KmpVideoUtStatHelper.statDolbyCompatClick(fromStores(pageStore, itemStore), event.targetResolution)
                    hideCurrent(true)
                }
                // The exposure statistic is sent while the view is built inside the factory.
                KmpVideoUtStatHelper.statDolbyCompatShown(fromStores(pageStore, itemStore), event.targetResolution)
            }
        }
    }

    /**
     * Turns a trial status into a ToastSpec and queues it under the shared key
     * "trial_stage_guide". Available uses the item's first guide toast; Trialing and Ended are
     * built by the factory; every other status gives no spec.
     */
    internal fun enqueueTrialStageToast(item: RightsTrialItem, status: TrialStatus, realPrice: String) {
        Loggers.main.info("CDTrialToast", "enqueue stage=" + status::class.simpleName)
        val isAvailable = status is TrialStatus.Available
        val spec: TrialStageToastFactory.ToastSpec? = when (status) {
            is TrialStatus.Available -> {
                val guide = item.guideToasts.firstOrNull()
                val guideSpec = if (guide == null || guide.text.isEmpty()) {
                    null
                } else {
                    // durationSeconds is text: "3" becomes 3000 ms, while text that fails
                    // toLongOrNull becomes 0, which later selects the default TimedDuration.
                    val durationMs = guide.durationSeconds.toLongOrNull()?.let { it * 1000L } ?: 0L
                    TrialStageToastFactory.ToastSpec(
                        MemberInteractiveToastState(guide.text, guide.actionText, showClose = true),
                        durationMs,
                        TrialStageToastFactory.Action.StartTrial
                    )
                }
                if (guideSpec != null) {
                    // The guide is marked shown as soon as a spec exists, before the queue shows
                    // it.
                    TrialToastHelper.markGuideShown(item.trialId)
                }
                guideSpec
            }
            is TrialStatus.Trialing -> TrialStageToastFactory.buildStartedToast(item, realPrice)
            is TrialStatus.Ended -> {
                val endedSpec = TrialStageToastFactory.buildEndedToast(item, realPrice)
                if (endedSpec != null) {
                    val trialState = itemStore.state.value.resolutionTrialState
                    // endToastShown is written to the store only when an ended spec was built,
                    // again before the toast is shown.
                    itemStore.dispatch(ResolutionTrialStateReducer(trialState.copy(endToastShown = true)))
                }
                endedSpec
            }
            else -> null
        }
        // A null spec covers a missing or empty guide, a factory returning null, and statuses
        // outside the three stages.
        if (spec == null) return

        val showMode = if (spec.durationMs > 0L) {
            ToastDuration.TimedDuration(spec.durationMs)
        } else {
            ToastDuration.TimedDuration()
        }
        // The statistic type is "0" for Available, "1" for Trialing and "2" otherwise, which here
        // means Ended because every other status has already returned.
        val toastType = if (isAvailable) "0" else if (status is TrialStatus.Trialing) "1" else "2"
        // Any startMode except the exact string "auto" is reported as manual, null included.
        val toastMode = if (item.startMode != "auto") "manual" else "auto"
        showMemberInteractiveToast(
            spec.state,
            showMode,
            ToastQueueMode.ENQUEUE,
            "trial_stage_guide",
            onShow = {
                val stat = fromStores(pageStore, itemStore)
                val toastState = spec.state
                val toastStyle = if (toastState.actionText.isEmpty()) {
                    "0"
                } else if (toastState.showClose) {
                    "1"
                } else {
                    "2"
                }
                if (stat != null) {
                    // Exposure toast_style is "0" with no action text, "1" when a close button is
                    // shown, and "2" otherwise. Trial parameters from the current store state are
                    // added last, so they can overwrite keys already in the map.
                    val params = KmpVideoUtStatHelper.buildBaseParams(stat)
                    params["toast_type"] = toastType
                    params["toast_mode"] = toastMode
                    params["toast_style"] = toastStyle
                    params["toast_text"] = toastState.text
                    params["toast_button"] = toastState.actionText
                    params.putAll(TrialStatParams.build(itemStore.state.value.resolutionTrialState))
                    StatReporter.DEFAULT.expose(VideoToolStat.toastSvipTrial, params)
                }
            },
            onActionClick = {
                KmpVideoUtStatHelper.statTrialToastClick(
                    fromStores(pageStore, itemStore),
                    toastType,
                    toastMode,
                    if (spec.state.showClose) "2" else "1",
                    spec.state.text,
                    spec.state.actionText
                )
                when (val action = spec.action) {
                    is TrialStageToastFactory.Action.StartTrial -> TrialLauncher.startTrial(itemStore, null)
                    is TrialStageToastFactory.Action.OpenLink -> TrialToastHelper.openTrialLink("resolution", action.url)
                    is TrialStageToastFactory.Action.NeverShow -> FrequencyLimiter.setNeverExpireForDays(item.trialId, action.days)
                    // None only hides the toast. OpenPay and ContinuePay both post the same pay
                    // dialog, whose entry is built from the current trial state with "toast".
                    TrialStageToastFactory.Action.None -> Unit
                    TrialStageToastFactory.Action.OpenPay, TrialStageToastFactory.Action.ContinuePay -> itemStore.postEffect(
                        PlayerIntent.OnShowPayDialog(
                            ShowPayDialogScene.RESOLUTION_TRIAL,
                            buildTrialPayEntry(itemStore.state.value.resolutionTrialState, "toast")
                        )
                    )
                }
                hideCurrent(true)
            },
            onClose = {
                KmpVideoUtStatHelper.statTrialToastClick(
                    fromStores(pageStore, itemStore),
                    toastType,
                    toastMode,
                    "0",
                    spec.state.text,
                    spec.state.actionText
                )
            }
        )
    }

    /**
     * Resolves the configured trial item for this status, marks the start toast before any gating,
     * and fetches the price first when the chosen text needs it.
     */
    internal fun handleTrialStageToast(status: TrialStatus) {
        val resolvedItem = TrialItemResolver.resolve(
            "resolution",
            itemStore.state.value.resolutionTrialState.rightKey
        ) ?: return
        val isTrialing = status is TrialStatus.Trialing
        // A manually started trial uses the item variant from withManualStart, which can change
        // the texts chosen by the factory.
        val item = if (status is TrialStatus.Trialing && status.source == TrialStartSource.MANUAL) {
            TrialItemResolver.withManualStart(resolvedItem)
        } else {
            resolvedItem
        }
        if (isTrialing) {
            val trialState = itemStore.state.value.resolutionTrialState
            if (!trialState.startToastShown) {
                // The flag is written only when not already set, which avoids a redundant dispatch
                // on repeated Trialing values.
                itemStore.dispatch(ResolutionTrialStateReducer(trialState.copy(startToastShown = true)))
            }
        }
        val realPrice = SoldConfigHelper.getRealPrice() ?: ""
        // 文案依赖价格但价格尚未就绪时，先拉取价格再展示
        if (realPrice.isEmpty()) {
            // A price is needed only when a trialing item's startToastType is "price", or when an
            // ended item's first end toast has type "price"; Available never waits for a price.
            val needsPrice = when {
                isTrialing -> item.startToastType == "price"
                status is TrialStatus.Ended -> item.endToasts.firstOrNull()?.type == "price"
                else -> false
            }
            if (needsPrice) {
                // The callback shows the toast only if the store's trial status still has the same
                // class. For example, if Trialing changed to Ended during loading, the stale
                // Trialing toast is skipped. The price is read again after loading.
                SoldPriceLoader.getInstance().load("cloud_oblenex_res_trial", itemStore.state.value.playUrl) {
                    if (itemStore.state.value.resolutionTrialState.status.javaClass == status.javaClass) {
                        showTrialStageToast(item, status, SoldConfigHelper.getRealPrice() ?: "")
                    }
                }
                return
            }
        }
        showTrialStageToast(item, status, realPrice)
    }

    /**
     * True only for Available with decision 0 or 1, and then only when force is set or the
     * enhancement config is disabled.
     */
    internal fun shouldResolutionTrialPreemptCaseB(status: TrialStatus, decision: Int, force: Boolean): Boolean {
        return status is TrialStatus.Available && (decision == 0 || decision == 1) &&
            (force || !SmartQualityEnhancementCmsRepository.config.functionEnabled)
    }

    /**
     * Available with decision 2 or 3 is dropped outright, ahead of the waiting check.
     */
    internal fun shouldSuppressForCaseB(status: TrialStatus, decision: Int): Boolean {
        return status is TrialStatus.Available && (decision == 2 || decision == 3)
    }

    /**
     * Reads the decision again instead of reusing the caller's value. Outside Available, or with
     * the feature disabled, it never waits.
     */
    internal fun shouldWaitForCaseBDecision(status: TrialStatus): Boolean {
        if (status is TrialStatus.Available && SmartQualityEnhancementCmsRepository.config.functionEnabled) {
            val decision = SmartQualityEnhancementUiEvents.caseBDecision(itemStore.state.value.playerId)
            return decision == 0 || decision == 1 || decision == 2
        }
        return false
    }

    /**
     * Replaces the current toast for 5000 ms. The action reports a success click, exits full
     * screen, switches the page to the small floating display at the current orientation, opens
     * the folder only when fid is non-null, and finally hides the toast.
     */
    internal fun showAISubtitleExportSuccessToast(event: PlayerIntent.ShowAiSubtitleExportSuccessToast) {
        showToastWithActions(
            InteractiveToastState(
                "AI\u5b57\u5e55\u5df2\u5bfc\u51fa\u5230\u89c6\u9891\u6240\u5728\u6587\u4ef6\u5939",
                "\u67e5\u770b"
            ),
            ToastDuration.TimedDuration(5000L),
            ToastQueueMode.REPLACE,
            onActionClick = {
                fromStores(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    params["export_result"] = "success"
                    StatReporter.DEFAULT.click(VideoToolStat.aiSubtitleExportToastSuccess, params)
                }
                pageStore.postEffect(VideoEvent.ExitFullScreenEvent(true))
                pageStore.dispatch(
                    DisplayStatusReducer(DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation))
                )
                val fid = event.fid
                if (fid != null) {
                    DeeplinkRouter.instance.open(CloudDriveConfig.getFileListUrl(fid))
                }
                hideCurrent(true)
            }
        )
    }

    /**
     * Ellipsizes the title at the end to 15 times the measured width of one reference character at
     * the dp_11 text size, then replaces the current toast. The exposure is reported only for
     * cross-tab transitions.
     */
    internal fun showAutoNextVideoToast(event: PlayerIntent.ShowAutoNextVideoToast) {
        val paint = TextPaint()
        paint.textSize = resources.getDimension(R.dimen.dp_11)
        // 标题最多显示 15 个汉字宽度
        val title = TextUtils.ellipsize(event.text, paint, paint.measureText("\u4e2d") * 15, TextUtils.TruncateAt.END)
        val icon = ResourceUtil.getDrawable(R.drawable.video_auto_next)
        showInfoToast(BasicToastState(title, icon), queueMode = ToastQueueMode.REPLACE)
        if (event.isCrossTab) {
            fromStores(pageStore, itemStore)?.let {
                StatReporter.DEFAULT.expose(VideoToolStat.toastNextTab, KmpVideoUtStatHelper.buildBaseParams(it))
            }
        }
    }

    /**
     * The action opens the settings surface for the current display status: the more-settings
     * panel in full screen, the mini more dialog in series play, and nothing in any other status.
     * It still reports the click and hides.
     */
    internal fun showBgPlayGuideToast() {
        showToastWithActions(
            InteractiveToastState(
                "\u540e\u53f0\u64ad\u653e\u5df2\u5f00\u542f\uff0c\u53f3\u4e0a\u89d2\u300c\u2026\u300d\u53ef\u5173\u95ed",
                "\u53bb\u8bbe\u7f6e"
            ),
            ToastDuration.TimedDuration(5000L),
            ToastQueueMode.REPLACE,
            onActionClick = {
                when (pageStore.state.value.displayStatus) {
                    is DisplayStatus.FullScreen -> pageStore.postEffect(VideoEvent.ShowMoreSettingPanelEvent)
                    is DisplayStatus.SeriesPlay -> pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(true))
                    else -> Unit
                }
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.click(VideoToolStat.INSTANCE.toastBackgroundPlay, KmpVideoUtStatHelper.buildBaseParams(it))
                }
                hideCurrent(true)
            }
        )
    }

    /**
     * The exposure is reported before the toast is requested, so it is counted even if the replace
     * does not take effect. The action switches to the event's target resolution.
     */
    internal fun showDolbyBitrateDowngradeGuideToast(event: PlayerIntent.ShowDolbyBitrateDowngradeGuideToast) {
        fromStores(pageStore, itemStore)?.let {
            StatReporter.DEFAULT.expose(
                VideoToolStat.toastPerfBad,
                KmpVideoUtStatHelper.buildBaseParams(it)
            )
        }
        showToastWithActions(
            InteractiveToastState(
                "\u6027\u80fd\u4e0d\u8db3\uff0c\u5efa\u8bae\u964d\u4f4e\u7801\u7387\u64ad\u653e",
                "\u7acb\u5373\u5207\u6362"
            ),
            ToastDuration.TimedDuration(5000L),
            ToastQueueMode.REPLACE,
            onActionClick = {
                itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(event.targetResolution))
                hideCurrent(true)
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.click(
                        VideoToolStat.toastPerfBad,
                        KmpVideoUtStatHelper.buildBaseParams(it)
                    )
                }
            }
        )
    }

    /**
     * Formats the recovered position in seconds with TimeFormatter and inserts it into the string
     * resource's format.
     */
    internal fun showProgressRecoveryToast(seconds: Int) {
        val format = ResourceUtil.getString(R.string.video_play_progress_recovery_tips)
        showProgressToast(String.format(format, TimeFormatter.formatDuration(seconds)))
    }

    /**
     * Uses a fixed resource string with no arguments.
     */
    internal fun showProgressRestartToast() {
        showProgressToast(ResourceUtil.getString(R.string.video_play_progress_restart_tips))
    }

    /**
     * Branch order matters. Preference-enabled and expired-pay events are handled before the guide
     * block and the animation deferral. Every other event is dropped while blocked, deferred while
     * the start animation runs, and otherwise passes the frequency, network, resolution, guest and
     * cast checks.
     */
    internal fun showSmartQualityEnhancementGuide(event: SmartQualityEnhancementUiEvents.UiEvent) {
        if (event is SmartQualityEnhancementUiEvents.ShowPreferenceEnabled) {
            pendingEnhancementEvent = null
            lastShowTimeMs = SystemClock.elapsedRealtime()
            // A null audience skips the callback and the statistic, but the time stamp above is
            // still updated.
            val isMember = resolveAudienceEligibility()
            if (isMember != null) {
                val text = ResourceUtil.getString(
                    if (isMember) R.string.cloud_oblenex_smart_quality_upscaling_active_member
                    else R.string.cloud_oblenex_smart_quality_upscaling_active_free
                )
                showSmartQualityEnhancementToast(text, isMember)
                fromStores(pageStore, itemStore)?.let { KmpVideoUtStatHelper.statEnhancementActiveShown(it) }
            }
        } else if (event is SmartQualityEnhancementUiEvents.ShowTrialExpiredPayGuide) {
            // Guest and cast pages hand the expired pay guide back for deferral instead of
            // dropping it.
            if (isGuestOrCastPage(pageStore.state.value)) {
                SmartQualityEnhancementUiEvents.deferExpiredPayGuide(event)
                Loggers.main.info("SmartQualityEnhanceToast", "defer expired pay guide for guest/secret/cast")
            } else {
                // Queued next rather than replacing. The entitlement is marked notified, and the
                // exposure is sent, only when the factory builds the view.
                dispatch(ToastQueueMode.ENQUEUE_NEXT, ToastDuration.TimedDuration(5000L)) {
                    SmartQualityEnhancementEntitlementRepository.markExpiredNotified(SmartQualityEnhancementEntitlementRepository.getEntitlement().entitlementId)
                    fromStores(pageStore, itemStore)?.let { KmpVideoUtStatHelper.statExpiredGuideShown(it) }
                    MemberInteractiveToastView(context).apply {
                        updateState(
                            MemberInteractiveToastState(
                                ResourceUtil.getString(R.string.cloud_oblenex_smart_quality_upscaling_expired),
                                ResourceUtil.getString(R.string.cloud_oblenex_smart_quality_upscaling_expired_action)
                            )
                        )
                        setOnActionClickListener {
                            fromStores(pageStore, itemStore)?.let { KmpVideoUtStatHelper.statExpiredGuideClick(it) }
                            itemStore.postEffect(
                                PlayerIntent.OnShowPayDialog(
                                    ShowPayDialogScene.KKVIDEO_AI_QUALITY_ENTRY,
                                    mapOf("entry" to "video_upscaling_end_toast")
                                )
                            )
                            hideCurrent(true)
                        }
                    }
                }
            }
        } else if (SmartQualityEnhancementUiEvents.isBlockedByDolbyGuide(event.playerId)) {
            // Case B events dropped here are reported as dropped so the per-player decision does
            // not stay pending; other events are only logged.
            pendingEnhancementEvent = null
            if (event is SmartQualityEnhancementUiEvents.ShowEnableSmartQuality) {
                SmartQualityEnhancementUiEvents.onCaseBDropped(event.playerId)
            }
            Loggers.main.info(
                "SmartQualityEnhanceToast",
                "block enhancement toast for Dolby/Yuancai guide, event=" + event.javaClass.simpleName
            )
        } else if (SmartQualityEnhancementUiEvents.isStartAnimationRunning(event.playerId)) {
            // Only the latest deferred event is kept; a newer one overwrites it.
            pendingEnhancementEvent = event
            Loggers.main.info(
                "SmartQualityEnhanceToast",
                "defer enhancement toast until start animation finishes, event=" + event.javaClass.simpleName
            )
        } else {
            pendingEnhancementEvent = null
            val pageState = pageStore.state.value
            val smartStuckToastShown = pageState.smartStuckToastShown
            val itemState: CloudPlayerItemState? = itemStore.state.value
            val hasDolby = itemState != null &&
                (itemState.hasDolbyVisionResolution || YuancaiResolutionUtil.hasYuancaiResolution(itemState))
            // Every condition must hold: no stuck-network toast shown on the page, neither special
            // resolution on the item, the guide flag for this version name unset, not a guest,
            // nameSpace not 2, and not casting.
            if (!smartStuckToastShown && !hasDolby &&
                !KeyValueStore.getBoolean("cloud_oblenex_upscaling_guide_shown_" + SoftInfo.getVersionName(), false) &&
                !CloudGuestUtil.isGuest(pageState) &&
                pageState.nameSpace != 2 &&
                pageState.displayStatus !is DisplayStatus.Cast
            ) {
                // The ShowPreferenceEnabled and ShowTrialExpiredPayGuide branches here only
                // return, because earlier branches of this method already handle those events.
                when (event) {
                    is SmartQualityEnhancementUiEvents.ShowPreferenceEnabled -> return
                    is SmartQualityEnhancementUiEvents.ShowApplied -> {
                        // 与上次主动开启提示间隔过短时不再重复提示
                        if (event.timestamp - lastShowTimeMs < 5000L) return
                        val isMember = resolveAudienceEligibility()
                        if (isMember != null) {
                            val text = ResourceUtil.getString(
                                if (isMember) R.string.cloud_oblenex_smart_quality_upscaling_active_member
                                else R.string.cloud_oblenex_smart_quality_upscaling_active_free
                            )
                            // Setting the flag here stops later ShowApplied and Case B guides
                            // until the version name changes.
                            KeyValueStore.putBoolean("cloud_oblenex_upscaling_guide_shown_" + SoftInfo.getVersionName(), true)
                            Loggers.main.info(
                                "SmartQualityEnhanceToast",
                                "show enhancement toast, event=ShowApplied, member=$isMember"
                            )
                            showSmartQualityEnhancementToast(text, isMember)
                            fromStores(pageStore, itemStore)?.let { KmpVideoUtStatHelper.statEnhancementActiveShown(it) }
                        }
                    }
                    is SmartQualityEnhancementUiEvents.ShowEnableSmartQuality -> {
                        val isMember = resolveAudienceEligibility()
                        // A PAY_ONLY audience drops Case B and reports it, so the decision is
                        // settled rather than left open.
                        if (isMember == null) {
                            SmartQualityEnhancementUiEvents.onCaseBDropped(event.playerId)
                            return
                        }
                        val text = ResourceUtil.getString(
                            if (isMember) R.string.cloud_oblenex_smart_quality_upscaling_guide_member
                            else R.string.cloud_oblenex_smart_quality_upscaling_guide_free
                        )
                        val actionText = ResourceUtil.getString(R.string.cloud_oblenex_smart_quality_upscaling_action)
                        // An active resolution trial takes priority, so Case B is dropped and
                        // reported.
                        if (itemStore.state.value.resolutionTrialState.status is TrialStatus.Trialing) {
                            SmartQualityEnhancementUiEvents.onCaseBDropped(event.playerId)
                            Loggers.main.info(
                                "SmartQualityEnhanceToast",
                                "drop Case B at UI because resolution trial is active"
                            )
                            return
                        }
                        // Reported as shown before the request is queued, while the guide flag and
                        // shown statistic are set inside the factory.
                        SmartQualityEnhancementUiEvents.onCaseBShown(event.playerId)
                        // Shared by both view styles: records the click, stores the user
                        // preference as enabled, accepts Case B for this player, switches to smart
                        // resolution and hides the toast.
                        val onActionClick: (View) -> Unit = {
                            fromStores(pageStore, itemStore)?.let { stat -> KmpVideoUtStatHelper.statCaseBGuideClick(stat) }
                            SmartQualityPreferenceNotifier.setUserEnabled(true)
                            SmartQualityEnhancementUiEvents.onCaseBAccepted(event.playerId)
                            itemStore.dispatch(ItemSwitchSmartResolutionMiddlewareAction())
                            hideCurrent(true)
                        }
                        dispatch(
                            ToastQueueMode.REPLACE,
                            ToastDuration.TimedDuration(5000L),
                            "smart_quality_case_b_guide"
                        ) {
                            KeyValueStore.putBoolean("cloud_oblenex_upscaling_guide_shown_" + SoftInfo.getVersionName(), true)
                            Loggers.main.info("SmartQualityEnhanceToast", "show Case B at bottom-left, member=$isMember")
                            fromStores(pageStore, itemStore)?.let { KmpVideoUtStatHelper.statCaseBGuideShown(it) }
                            // Members get the member-styled view and everyone else the plain
                            // interactive view, with the same texts and handlers.
                            if (isMember) {
                                MemberInteractiveToastView(context).apply {
                                    updateState(MemberInteractiveToastState(text, actionText))
                                    setOnActionClickListener { onActionClick(it) }
                                    setOnCloseClickListener { hideCurrent(true) }
                                }
                            } else {
                                InteractiveToastView(context).apply {
                                    updateState(InteractiveToastState(text, actionText))
                                    setOnActionClickListener { onActionClick(it) }
                                    setOnCloseClickListener { hideCurrent(true) }
                                }
                            }
                        }
                    }
                    is SmartQualityEnhancementUiEvents.ShowTrialExpiredPayGuide -> return
                }
                return
            }
            // Any blocked Case B event is reported as dropped; every blocked event is logged with
            // the state of each condition.
            if (event is SmartQualityEnhancementUiEvents.ShowEnableSmartQuality) {
                SmartQualityEnhancementUiEvents.onCaseBDropped(event.playerId)
            }
            Loggers.main.info(
                "SmartQualityEnhanceToast",
                "block enhancement toast, event=" + event.javaClass.simpleName + ", weakNetwork=" +
                    smartStuckToastShown + ", dolby=" + hasDolby + ", frequency=" +
                    KeyValueStore.getBoolean("cloud_oblenex_upscaling_guide_shown_" + SoftInfo.getVersionName(), false) +
                    ", guest=" + CloudGuestUtil.isGuest(pageState) + ", cast=" +
                    (pageState.displayStatus is DisplayStatus.Cast)
            )
        }
    }

    /**
     * Reports the exposure, then replaces the current toast. The action switches to smart
     * resolution, reports the click, and, only when a current resolution is known, reports a
     * change to the default smart resolution with source "toast".
     */
    internal fun showSmartQualityGuideToast() {
        fromStores(pageStore, itemStore)?.let {
            StatReporter.DEFAULT.expose(VideoToolStat.toastNetworkBad, KmpVideoUtStatHelper.buildBaseParams(it))
        }
        showToastWithActions(
            InteractiveToastState(
                "\u7f51\u901f\u8f83\u5f31\uff0c\u5f00\u542f\u667a\u80fd\u753b\u8d28\u66f4\u6d41\u7545",
                "\u7acb\u5373\u5f00\u542f"
            ),
            ToastDuration.TimedDuration(5000L),
            ToastQueueMode.REPLACE,
            onActionClick = {
                itemStore.dispatch(ItemSwitchSmartResolutionMiddlewareAction())
                hideCurrent(true)
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.click(VideoToolStat.toastNetworkBad, KmpVideoUtStatHelper.buildBaseParams(it))
                }
                val currentResolution = itemStore.state.value.currentResolution
                if (currentResolution != null) {
                    KmpVideoUtStatHelper.reportResolutionChange(
                        fromStores(pageStore, itemStore),
                        currentResolution,
                        SmartQualityState.DEFAULT_RESOLUTION,
                        autoSource = "toast"
                    )
                }
            }
        )
    }

    /**
     * Shows nothing when the config is missing. toastShowSecond is scaled to milliseconds, and the
     * key "video_signin_prompt" is shared with the re-sign-in toast.
     */
    internal fun showVideoSignInEndToast() {
        val config = CloudVideoSignInCms.getEndToastConfig() ?: return
        showMemberInteractiveToast(
            MemberInteractiveToastState(config.toastTitle, config.toastBtn, showClose = true),
            ToastDuration.TimedDuration(config.toastShowSecond * 1000L),
            ToastQueueMode.ENQUEUE,
            "video_signin_prompt",
            onShow = {
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.expose(VideoToolStat.toastSvipTrialEnd, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            },
            onActionClick = {
                itemStore.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        ShowPayDialogScene.RESOLUTION_TRIAL,
                        "toast_resolution_end_trial_video_720p_free_limited"
                    )
                )
                hideCurrent(true)
            },
            onClose = null
        )
    }

    /**
     * Shows nothing without config. The action reports the click, shrinks the player to the small
     * floating display, then opens the configured link.
     */
    internal fun showVideoSignInReSignInToast() {
        val config = CloudVideoSignInCms.getReSigninConfig() ?: return
        showToastWithActions(
            InteractiveToastState(config.title, config.btn, showClose = true),
            ToastDuration.TimedDuration(config.showSecond * 1000L),
            ToastQueueMode.ENQUEUE,
            "video_signin_prompt",
            onShow = {
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.expose(VideoToolStat.toastInvitation, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            },
            onActionClick = {
                fromStores(pageStore, itemStore)?.let {
                    StatReporter.DEFAULT.click(VideoToolStat.toastInvitation, KmpVideoUtStatHelper.buildBaseParams(it))
                }
                pageStore.dispatch(
                    DisplayStatusReducer(DisplayStatus.FloatLittle(pageStore.state.value.screenOrientation))
                )
                CloudDriveHelper.openUrlPage(config.link, true, false)
                hideCurrent(true)
            }
        )
    }

    /**
     * Queued at the default duration; the shown report is sent when the factory builds the view.
     */
    @MainThread
    fun showMemberToast(text: String, svipEntry: String) {
        dispatch(
            ToastQueueMode.ENQUEUE,
            ToastDuration.TimedDuration()
        ) {
            MemberBasicToastView(context).apply {
                bindState(MemberBasicToastState(text = text))
                VideoQueryReporter.reportMemberToastShown(fromStores(pageStore, itemStore), svipEntry)
            }
        }
    }

    /**
     * Returns false, without changing state, when a toast is showing, the view is detached, or the
     * parent is not a visible View. Otherwise it records the key and queues the toast, then
     * returns true. durationMs defaults to 3000 and is clamped to 1000 through 10000, so 500
     * becomes 1000 and 20000 becomes 10000.
     */
    fun handlePlayerActivityToast(args: JSONObject, onResult: (String) -> Unit): Boolean {
        if (isBusy() || !isAttachedToWindow || (parent as? View)?.takeIf { it.isShown } == null) return false
        val toastKey = "player_activity:" + args.optString("toastId")
        activeToastKey = toastKey
        val text = args.optString("text")
        val buttonText = args.optString("buttonText")
        val showClose = args.optBoolean("showClose")
        val durationMs = args.optLong("durationMs", 3000L).coerceIn(1000L, 10000L)

        show(ToastDuration.TimedDuration(durationMs), toastKey) {
            InteractiveToastView(context).apply {
                updateState(InteractiveToastState(text, buttonText, showClose = showClose))
                setOnActionClickListener {
                    onResult("action")
                    hideCurrent(true)
                }
                setOnCloseClickListener {
                    onResult("close")
                    hideCurrent(true)
                }
            }
        }
        return true
    }

    /**
     * 移除尚在队列或展示中的活动提示。
     */
    fun clearActiveToastKey() {
        // Removes by the tracked key from either the queue or the display, then clears it, so a
        // second call does nothing.
        activeToastKey?.let { removeByTag(it) }
        activeToastKey = null
    }
}
