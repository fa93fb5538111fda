/*
 * Drives the AI highlight preparation panel in the player. It keeps a PrepareState flow that the
 * panel view renders, and it reacts to user actions that arrive through PrepareStateListener.
 * bindLifecycle stores the dismiss callback, resets the per-binding guards and starts three
 * RESUMED-scoped collectors. One renders uiState, one turns each distinct aiHighlightState from
 * itemStore into UI updates, toasts, pay dialogs or dismissal, and one closes the panel outside
 * landscape full screen. A confirmed tap dispatches AuthorizationGenerateEffect to itemStore, and
 * the resulting generation states come back through the same item-state collector.
 */
package com.alrivik.feature.player.ui.view.highlight.panel.prepare

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux.AIHighlightAction
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux.AuthorizationGenerateEffect
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.ui.panel.PlayerPanel
import com.alrivik.feature.player.ui.view.highlight.AIHighlightRightBadge
import com.alrivik.feature.player.ui.view.highlight.resolveErrorMessage
import highlight.CompletedState
import highlight.CancelledState
import highlight.ErrorState
import highlight.FailedState
import highlight.Failed
import highlight.FailureKind
import highlight.FailureState
import highlight.Generating
import highlight.IdleGenerationState
import highlight.IdleState
import app.ai.highlight.AIHighlightState
import app.ai.highlight.HighlightContentState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import panel.PanelType
import ai.highlight.ut.AIHighlightUtReporter

class AIHighlightPreparePanelController(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
) : PlayerPanel, PrepareStateListener {

    /**
     * Created once per controller. getPanelView hands out this same instance, and bindLifecycle
     * attaches the controller as its listener.
     */
    private val panelView = AIHighlightPreparePanelView(context)

    override fun getType(): PanelType = PanelType.PanelTypeHighlight

    override fun getPanelView(): AIHighlightPreparePanelView = panelView

    /** 关闭当前面板的回调，在 [bindLifecycle] 时赋值 */
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Computed once, from the item store's current snapshot at construction. A retry-kind failure
     * starts in Authorization; every other state goes through uiStateMapper, which only ever
     * yields Loading. For example, an idle generation state starts as Loading with an empty
     * message.
     */
    private val uiState = MutableStateFlow<PrepareState>(
        itemStore.stateFlow.value.aiHighlightState.let { state ->
            val generation = state.generationState
            // 重试类失败时直接回到协议勾选态
            if (generation is FailureState && generation.kind is FailureKind.RetryFailureKind) {
                PrepareState.Authorization()
            } else {
                uiStateMapper.map(state)
            }
        }
    )

    /** 是否已请求过打开 Authorization 面板，防止重复请求 */
    private var authorizationPanelRequested = false
    /** 是否已点击生成，防止重复触发生成 */
    private var generating = false
    /** 协议门控上报：每个面板实例仅上报一次 */
    private var reported = false

    /**
     * authorizationPanelRequested and generating are reset on every binding, but reported is not.
     * Exposure therefore stays reported at most once per controller instance, even across rebinds.
     */
    override fun bindLifecycle(lifecycleOwner: LifecycleOwner, dismiss: () -> Unit) {
        dismissCallback = dismiss
        authorizationPanelRequested = false
        generating = false
        panelView.listener = this
        reportAuthorizationIfNeeded()
        // repeatOnLifecycle restarts each collector whenever the owner re-enters RESUMED and
        // cancels it when the owner drops below RESUMED. While paused, nothing is rendered and no
        // store reaction runs.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                uiState.collect { panelView.showState(it) }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // distinctUntilChanged skips an equal aiHighlightState, so a repeated store update
                // does not repost toasts or pay dialogs. On each RESUMED restart, the StateFlow
                // delivers its current value again, and that value is handled again.
                itemStore.stateFlow
                    .map { it.aiHighlightState }
                    .distinctUntilChanged()
                    .collect { handleAIHighlightState(it) }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only landscape full screen maps to true; full screen in portrait, for example,
                // maps to false and dismisses. The current value is evaluated on collection too,
                // so binding outside landscape full screen dismisses at once.
                pageStore.stateFlow
                    .map { it.displayStatus is DisplayStatus.FullScreen && it.screenOrientation == ScreenOrientation.LANDSCAPE }
                    .distinctUntilChanged()
                    .collect {
                        if (!it) dismiss()
                    }
            }
        }
    }

    /**
     * Only the Authorization state carries the checkbox flag; in Loading the change is ignored.
     */
    override fun onReadyChanged(ready: Boolean) {
        uiState.update {
            if (it is PrepareState.Authorization) it.copy(agreementChecked = ready) else it
        }
    }

    /**
     * Posts a page-store event that opens the agreement page at a fixed URL. It changes neither
     * uiState nor the generating guard.
     */
    override fun onPrepareCancel() {
        pageStore.postEffect(
            VideoEvent.OpenAIHighlightAgreementPageEvent(
                "https://terms.example/legal-agreement/terms/c_end_product_protocol/20240513105128790/20240513105128790.html?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse"
            )
        )
    }

    /**
     * Acts only while in Authorization. The click is reported before the checkbox is checked, so
     * unchecked taps are reported too, along with the flag. On the first valid tap, the UI
     * switches to Loading built from the current item state, and then the generate effect is
     * dispatched. Outcomes arrive later through handleAIHighlightState.
     */
    override fun onPrepareFinish() {
        val auth = uiState.value as? PrepareState.Authorization ?: return
        AIHighlightUtReporter.reportAuthClickGenerate(
            fromStores(pageStore, itemStore),
            itemStore.stateFlow.value,
            auth.agreementChecked,
        )
        if (!auth.agreementChecked) {
            itemStore.postEffect(PlayerIntent.OnShowTopToast("请先阅读并勾选协议"))
            return
        }
        // Blocks double taps. It stays set until a retry failure or the next bindLifecycle.
        if (generating) return
        generating = true
        uiState.value = uiStateMapper.map(itemStore.stateFlow.value.aiHighlightState)
        itemStore.dispatch(AuthorizationGenerateEffect())
    }

    /**
     * Closes the panel through the callback stored in bindLifecycle. Before binding, or after
     * onDestroy, it does nothing.
     */
    override fun onPrepareStart() {
        dismissCallback?.invoke()
    }

    /**
     * Afterwards the view can no longer call back, and later dismiss attempts do nothing. The
     * collectors end with the lifecycle owner's scope, not here.
     */
    override fun onDestroy() {
        dismissCallback = null
        panelView.listener = null
    }

    /**
     * Ready content takes priority over any generation state. It asks once per binding for the
     * Authorization panel without animation, and it leaves uiState and this panel as they are.
     */
    private fun handleAIHighlightState(aiHighlightState: AIHighlightState) {
        if (aiHighlightState.contentState is HighlightContentState.ReadyContent) {
            // 已生成，直接打开 Authorization 面板
            if (!authorizationPanelRequested) {
                authorizationPanelRequested = true
                itemStore.postEffect(
                    PlayerIntent.ShowPlayerPanelEvent(PanelType.PanelTypeAuthorization, animated = false)
                )
            }
            return
        }
        when (val generation = aiHighlightState.generationState) {
            // ── 失败类型分支 ─────────────────────────────────────────────────────
            is FailureState -> when (generation.kind) {
                is FailureKind.LoginFailureKind -> {
                    dismissCallback?.invoke()
                }

                is FailureKind.RetryFailureKind -> {
                    // Keeps the user's checkbox choice if the panel is still in Authorization;
                    // coming from Loading after a generate tap, it falls back to false. Clearing
                    // generating lets the next tap generate again.
                    val wasChecked = (uiState.value as? PrepareState.Authorization)?.agreementChecked ?: false
                    generating = false
                    uiState.value = PrepareState.Authorization(wasChecked)
                    reportAuthorizationIfNeeded()
                }

                is FailureKind.PayFailureKind -> {
                    // Hands off to the pay dialog with GenerateAfterPurchase as the follow-up
                    // action, then closes this panel.
                    itemStore.postEffect(
                        PlayerIntent.OnShowPayDialog(
                            scene = ShowPayDialogScene.AI_HIGHLIGHT,
                            finishAction = AIHighlightAction.GenerateAfterPurchase(),
                        )
                    )
                    dismissCallback?.invoke()
                }

                is FailureKind.CloseFailureKind -> {
                    // Unlike the other failure kinds, this does not dismiss the panel; it only
                    // shows the mapped Loading state.
                    uiState.value = uiStateMapper.map(aiHighlightState)
                }
            }

            // ── 加载中 ──────────────────────────────────────────────────────────
            is Generating -> {
                // A null generation message becomes an empty string.
                uiState.value = PrepareState.Loading(
                    message = generation.message.orEmpty(),
                    rightBadge = AIHighlightRightBadge.fromKey(aiHighlightState.requiredRight),
                )
            }

            is Failed -> {
                if (generation.error.code == 10502) {
                    // 错误码 10502 → 展示购买弹窗
                    itemStore.postEffect(
                        PlayerIntent.OnShowPayDialog(
                            scene = ShowPayDialogScene.AI_HIGHLIGHT,
                            finishAction = AIHighlightAction.GenerateAfterPurchase(),
                        )
                    )
                } else {
                    // 其他错误 → 展示提示文案
                    itemStore.postEffect(
                        PlayerIntent.OnShowToast(generation.error.resolveErrorMessage())
                    )
                }
                // Both branches close the panel, as the ErrorState and FailedState branches below
                // also do.
                dismissCallback?.invoke()
            }

            is ErrorState -> {
                itemStore.postEffect(
                    PlayerIntent.OnShowToast(generation.error.resolveErrorMessage())
                )
                dismissCallback?.invoke()
            }

            is FailedState -> {
                itemStore.postEffect(
                    PlayerIntent.OnShowToast(generation.error.resolveErrorMessage())
                )
                dismissCallback?.invoke()
            }

            // ── 空闲 / 完成 / 取消 ─────────────────────────────────────────────────
            IdleGenerationState, IdleState, CompletedState, CancelledState -> {
                // All four states map to Loading through uiStateMapper, with no effect posted and
                // no dismissal.
                uiState.value = uiStateMapper.map(aiHighlightState)
            }
        }
    }

    /**
     * 每个面板实例仅上报一次；仅在处于 [PrepareState.Authorization] 时上报。
     */
    private fun reportAuthorizationIfNeeded() {
        // reported is set only when an exposure is actually sent. A call made while in Loading
        // leaves it false, so a later retry-failure return to Authorization can still report.
        if (reported) return
        val state = uiState.value
        if (state !is PrepareState.Authorization) return
        reported = true
        AIHighlightUtReporter.reportAuthExposure(
            fromStores(pageStore, itemStore),
            itemStore.stateFlow.value,
        )
    }

    /**
     * Always produces Loading. The message is taken only from a Generating state and is empty
     * otherwise; the badge comes from requiredRight.
     */
    private class UiStateMapper {
        fun map(aiHighlightState: AIHighlightState): PrepareState.Loading {
            return PrepareState.Loading(
                message = (aiHighlightState.generationState as? Generating)?.message.orEmpty(),
                rightBadge = AIHighlightRightBadge.fromKey(aiHighlightState.requiredRight),
            )
        }
    }

    /**
     * One stateless mapper shared by all controller instances; the uiState initializer already
     * reads it during construction.
     */
    private companion object {
        private val uiStateMapper = UiStateMapper()
    }

}
