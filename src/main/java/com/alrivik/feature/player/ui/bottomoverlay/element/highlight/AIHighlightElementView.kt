/*
 * Shows an AI chapter-highlight entry in the player's bottom-left overlay, driven by the page
 * store and the item store. While the lifecycle is resumed, it combines both state flows into a
 * PresentationState, binds the chosen label and action to the control view, reports each kind of
 * exposure once, and shows or hides itself either at once or through a short margin, translation
 * and alpha animation. Content and action clicks read the current item state and then dispatch
 * store actions or post effects, such as opening a panel, retrying generation or seeking. The
 * render path, the animation and the click handlers share the visibility flags and savedTopMargin.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.highlight

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerAction
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.alrivik.feature.clouddrive.member.MemberModel
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux.AIHighlightAction
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux.ManualGenerateEffect
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.redux.RetryGenerateEffect
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.bottomoverlay.element.BottomLeftOverlayElementView
import com.alrivik.feature.player.ui.view.highlight.AIHighlightControlView
import com.alrivik.feature.player.ui.view.highlight.resolveErrorMessage
import com.alrivik.feature.player.ui.view.highlight.HighlightLabel
import com.ucweb.common.util.network.NetworkUtil
import panel.PanelType
import highlight.CancelledState
import highlight.CompletedState
import highlight.ErrorState
import highlight.FailedState
import highlight.FailureKind
import highlight.FailureState
import highlight.GeneratingState
import highlight.IdleState
import highlight.InterruptedState
import highlight.ProgressState
import highlight.player.AiHighlightActions
import app.ai.highlight.HighlightContentState
import app.ai.highlight.SelectionKind
import ai.highlight.ut.AIHighlightUtReporter
import glide.GlideRequestBuilder
import appcontext.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.roundToInt

/**
 * The constructor takes both stores and a lifecycle, so the standard view constructors are not
 * available.
 */
@SuppressLint("ViewConstructor")
class AIHighlightElementView(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle
) : BottomLeftOverlayElementView(context, pageStore, itemStore, lifecycle) {

    /**
     * A null action gives a single-text label, and a click on the action area then does nothing.
     */
    private data class RenderModel(
        val viewState: HighlightLabel,
        val action: Action? = null
    )

    /**
     * 包含渲染决策与正式呈现决策。
     */
    private data class PresentationState(
        val renderModel: RenderModel?,
        val sceneEligible: Boolean,
        val shouldShow: Boolean,
    )

    /**
     * Each value picks a second label text in createRenderModel and a click behavior in
     * onActionClick.
     */
    private enum class Action {
        SKIP,
        NEXT_CHAPTER,
        RESTORE_FULL
    }

    /**
     * The only child view; it draws the label and forwards both click areas.
     */
    private val controlView = AIHighlightControlView(context)
    /**
     * Set on every render and read by onActionClick, so a click always uses the most recently
     * bound action.
     */
    private var currentAction: Action? = null
    private var collectJob: Job? = null
    private var visibilityJob: Job? = null
    /**
     * The last rendered presentation. Null means the next render is treated as the first one and
     * switches visibility without animation.
     */
    private var presentationState: PresentationState? = null
    /**
     * -1 means not yet captured. getMarginParams stores the first top margin it sees, and showing
     * restores it, clamped to at least 0.
     */
    private var savedTopMargin = -1
    /**
     * Gates both click handlers. Show and hide set it, and so does the start of each animation.
     */
    private var isShown = false
    /**
     * The three report flags are never reset, so each exposure is reported at most once per view
     * instance.
     */
    private var shownReported = false
    private var nextReported = false
    private var restoreReported = false

    init {
        controlView.setOnContentClickListener { onContentClick() }
        controlView.setOnActionClickListener { onActionClick() }
        addView(
            controlView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    // ---- Attach/Detach & State collection ----

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling first keeps a repeated attach from running two collectors.
        collectJob?.cancel()
        collectJob = null
        val scope = LifecycleScopes.createLifecycleScope(this)
        val job = scope.launch {
            // The block starts each time the lifecycle reaches RESUMED and is cancelled when it
            // drops below that state.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                coroutineScope {
                    try {
                        // A side collector in the same scope. distinctUntilChanged means the card
                        // is preloaded once per transition into a retry failure, not on every
                        // item-state emission.
                        launch {
                            itemStore.stateFlow
                                .map { it.aiHighlightState.generationState }
                                .distinctUntilChanged()
                                .collect { generationState ->
                                    val failure =
                                        (generationState as? FailureState)?.kind
                                    if (failure is FailureKind.RetryFailureKind) {
                                        preloadAuthorizationCard()
                                    }
                                }
                        }
                        // Emits when either store changes. distinctUntilChanged on the data class
                        // skips renders when unrelated state changes leave the presentation equal.
                        combine(pageStore.stateFlow, itemStore.stateFlow) { pageState, itemState ->
                            buildPresentation(pageState, itemState)
                        }.distinctUntilChanged().collect { presentation ->
                            render(presentation, this@coroutineScope)
                        }
                    } finally {
                        // Runs on every exit from the resumed block. Clearing presentationState
                        // makes the first render after the next resume switch at once instead of
                        // animating.
                        cancelVisibilityTransition()
                        presentationState = null
                    }
                }
            }
        }
        collectJob = job
        // Clears the field only if it still holds this job, so a newer job stored by a later
        // attach is kept.
        job.invokeOnCompletion {
            if (collectJob === job) {
                collectJob = null
            }
        }
    }

    /**
     * The entry is hidden at once, without animation, before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        collectJob?.cancel()
        collectJob = null
        visibilityJob?.cancel()
        visibilityJob = null
        presentationState = null
        hideView()
        super.onDetachedFromWindow()
    }

    /**
     * The same teardown as a detach: the jobs are cancelled, the presentation is forgotten and the
     * entry is hidden immediately.
     */
    override fun onViewDestroyed() {
        collectJob?.cancel()
        collectJob = null
        visibilityJob?.cancel()
        visibilityJob = null
        presentationState = null
        hideView()
    }

    // ---- Presentation ----

    /**
     * 组合通用状态与播放器感知状态。
     */
    private fun buildPresentation(
        pageState: CloudPlayerPageState,
        itemState: CloudPlayerItemState
    ): PresentationState {
        val renderModel = createRenderModel(itemState)
        // The scene is eligible only in full screen with landscape orientation. For example,
        // full-screen portrait gives sceneEligible false, so shouldShow is false even when a
        // render model exists.
        val sceneEligible = pageState.displayStatus is DisplayStatus.FullScreen &&
            pageState.screenOrientation == ScreenOrientation.LANDSCAPE
        return PresentationState(
            renderModel = renderModel,
            sceneEligible = sceneEligible,
            shouldShow = sceneEligible && itemState.showManipulator && renderModel != null
        )
    }

    /**
     * 根据状态链路显式选择展示形态。
     */
    private fun createRenderModel(itemState: CloudPlayerItemState): RenderModel? {
        // When this setting check fails there is no render model, and the entry stays hidden.
        if (!PlayerSettings.isEyeCareCached()) return null
        val aiState = itemState.aiHighlightState
        if (!aiState.entrySupported) return null

        return when (val contentState = aiState.contentState) {
            is HighlightContentState.ReadyContent -> {
                // With ready content but no current chapter there is no model, so the entry is
                // hidden.
                val chapter = itemState.getCurrentPlayingHighlightChapter() ?: return null
                // Invalid chapters prefer a non-blank name from the detail and fall back to the
                // chapter title.
                val chapterMessage = when (chapter.category) {
                    HighlightCategory.VALID -> chapter.title
                    HighlightCategory.INVALID -> contentState.detail.chapterName(chapter)
                        ?.takeIf(String::isNotBlank)
                        ?: chapter.title
                }
                // A selection other than all chapters always gives RESTORE_FULL. Otherwise, any
                // chapter except the last gives SKIP when it is invalid and NEXT_CHAPTER when it
                // is valid. Example: three chapters, all selected, playing an invalid second
                // chapter gives SKIP; playing the third gives no action.
                val action = when {
                    contentState.selectionState.kind != SelectionKind.AllChapters ->
                        Action.RESTORE_FULL
                    contentState.detail.chapters.lastOrNull()?.id != chapter.id ->
                        if (chapter.category == HighlightCategory.INVALID) Action.SKIP else Action.NEXT_CHAPTER
                    else -> null
                }
                val viewState = when (action) {
                    Action.SKIP -> HighlightLabel.DoubleText(chapterMessage, "\u8df3\u8fc7")
                    Action.NEXT_CHAPTER -> HighlightLabel.DoubleText(chapterMessage, "\u4e0b\u4e00\u7ae0")
                    Action.RESTORE_FULL -> HighlightLabel.DoubleText(chapterMessage, "\u6062\u590d\u5b8c\u6574\u7248")
                    null -> HighlightLabel.SingleText(chapterMessage)
                }
                RenderModel(viewState, action)
            }

            else -> when (val generationState = aiState.generationState) {
                // Without ready content the generation state decides. Only a login failure returns
                // null and hides the entry. The three in-progress states share one fixed label,
                // and every other state uses the fallback label.
                IdleState -> createFallbackRenderModel()
                CompletedState,
                GeneratingState,
                is ProgressState,
                    -> RenderModel(HighlightLabel.SingleText("\u6b63\u5728\u8bc6\u522b\u7ae0\u8282\u770b\u70b9"))

                is FailureState -> when (generationState.kind) {
                    is FailureKind.LoginFailureKind -> null
                    is FailureKind.RetryFailureKind,
                    is FailureKind.PayFailureKind,
                    is FailureKind.CloseFailureKind,
                        -> createFallbackRenderModel()
                }

                is ErrorState,
                is FailedState,
                is InterruptedState,
                CancelledState -> createFallbackRenderModel()

                else -> createFallbackRenderModel()
            }
        }
    }

    /**
     * A plain single-text label with no action, used by every non-ready state that still shows the
     * entry.
     */
    private fun createFallbackRenderModel(): RenderModel {
        return RenderModel(HighlightLabel.SingleText("\u7ae0\u8282\u770b\u70b9"))
    }

    /**
     * Loads the URL from the global settings into Glide's cache ahead of display, using the
     * application context rather than this view.
     */
    private fun preloadAuthorizationCard() {
        (Glide.with(AppContextHolder.get()) as GlideRequestBuilder)
            .loadUrl(PlayerGlobalSettings.getSmartQualityMobilePrefer())
            .preload()
    }

    /**
     * 渲染 presentation，负责 UT 上报与进入、离开动画的切换。
     */
    private fun render(presentation: PresentationState, scope: CoroutineScope) {
        // The label is bound even when the entry will be hidden, so it already has current text
        // when it is shown later.
        val renderModel = presentation.renderModel
        if (renderModel != null) {
            currentAction = renderModel.action
            controlView.bindState(renderModel.viewState)
        } else {
            currentAction = null
        }
        // Without margin layout params nothing more happens: presentationState is not updated,
        // nothing is reported and visibility is left as it is.
        getMarginParams() ?: return

        val previousPresentation = presentationState
        presentationState = presentation

        // Exposures are reported only for presentations that should show. Each one uses the item
        // state read at that moment.
        if (presentation.shouldShow) {
            val itemState = itemStore.stateFlow.value
            val utReporter = AIHighlightUtReporter
            if (!shownReported) {
                shownReported = true
                utReporter.reportEntryExposure(createReportContext(), itemState)
            }
            when (currentAction) {
                Action.SKIP, Action.NEXT_CHAPTER -> {
                    if (!nextReported) {
                        nextReported = true
                        val action = currentAction
                        if (action != null) {
                            // The exposure type is "skip" for SKIP and "next_chapter" for
                            // NEXT_CHAPTER.
                            val nextChapterType = if (action == Action.SKIP) "skip" else "next_chapter"
                            utReporter.reportNextSectionExposure(createReportContext(), itemState, nextChapterType)
                        }
                    }
                }
                Action.RESTORE_FULL -> if (!restoreReported) {
                    restoreReported = true
                    utReporter.reportRestoreFullExposure(createReportContext(), itemState)
                }
                null -> Unit
            }
        }

        // An unchanged scene animates only when shouldShow flips. A first render or a scene change
        // switches at once. Example: rotating to portrait hides the entry immediately, while
        // toggling the manipulator in full-screen landscape animates it.
        if (previousPresentation != null && previousPresentation.sceneEligible == presentation.sceneEligible) {
            if (previousPresentation.shouldShow != presentation.shouldShow) {
                updateVisibility(presentation.shouldShow, immediate = false, scope)
            }
        } else {
            updateVisibility(presentation.shouldShow, immediate = true, scope)
        }
    }

    // ---- Visibility animation ----

    /**
     * 只驱动 AI 贴片自身的布局模拟动画。
     */
    private fun updateVisibility(
        visible: Boolean,
        immediate: Boolean,
        scope: CoroutineScope
    ) {
        // Only one transition runs at a time. A cancelled animation leaves its in-between values,
        // and the next transition starts from them.
        visibilityJob?.cancel()
        visibilityJob = null
        if (immediate) {
            if (visible) showView() else hideView()
            return
        }
        // The final show or hide snaps the exact end values. It runs only when the animation
        // finished, because cancellation stops the coroutine at awaitAnimator.
        val job = scope.launch {
            animateVisibility(visible)
            if (visible) showView() else hideView()
        }
        visibilityJob = job
        job.invokeOnCompletion {
            if (visibilityJob === job) {
                visibilityJob = null
            }
        }
    }

    /**
     * 只驱动入口 UI 的短动画，不直接消费播放器状态且不回写控制栏状态。
     */
    private suspend fun animateVisibility(visible: Boolean) {
        // Without margin params the change is applied at once and nothing is animated.
        val params = getMarginParams() ?: run {
            if (visible) showView() else hideView()
            return
        }

        // Measuring with UNSPECIFIED in both directions gives the control's natural height, even
        // while this view is GONE.
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        controlView.measure(widthSpec, widthSpec)
        val controlHeight = controlView.measuredHeight
        // For example, a height of 40 puts the hidden pose at topMargin -40 with translationY 40.
        val hiddenTop = -controlHeight

        // Entering from a hidden state first sets the hidden pose and then makes the view visible.
        // An exit that was interrupted while visible keeps its current values as the start.
        if (visible && this.visibility != View.VISIBLE) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.topMargin = hiddenTop
            layoutParams = params
            translationY = controlHeight.toFloat()
            alpha = 0f
            this.visibility = View.VISIBLE
        }

        val startTopMargin = params.topMargin
        val endTopMargin = if (visible) {
            // Clamping keeps the -1 sentinel from ever being used as a margin.
            savedTopMargin.coerceAtLeast(0)
        } else {
            hiddenTop
        }
        val startTranslationY = translationY
        val endTranslationY = if (visible) 0f else controlHeight.toFloat()
        val startAlpha = alpha
        val endAlpha = if (visible) 1f else 0f
        // Set at the start, so clicks work during an enter animation and are ignored during an
        // exit.
        isShown = visible

        // Over 180 ms, each of the three properties moves linearly from its start to its end.
        // Example: a margin from -40 to 8 at progress 0.5 is -16.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 180
            addUpdateListener { animatedValue ->
                val progress = animatedValue.animatedValue as Float
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.topMargin = (startTopMargin + (endTopMargin - startTopMargin) * progress).roundToInt()
                layoutParams = params
                translationY = startTranslationY + (endTranslationY - startTranslationY) * progress
                alpha = startAlpha + (endAlpha - startAlpha) * progress
            }
        }
        awaitAnimator(animator)
    }

    /**
     * 将 ValueAnimator 纳入协程取消语义，退场动画被新 presentation 打断时不改变视图状态。
     */
    private suspend fun awaitAnimator(animator: ValueAnimator) = suspendCancellableCoroutine<Unit> { continuation ->
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                finish()
            }

            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            private fun finish() {
                animator.removeAllListeners()
                animator.removeAllUpdateListeners()
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        })
        continuation.invokeOnCancellation {
            animator.removeAllListeners()
            animator.removeAllUpdateListeners()
            animator.cancel()
        }
        animator.start()
    }

    /**
     * Used by the collector's finally block. The view's current pose is left as it is.
     */
    private fun cancelVisibilityTransition() {
        visibilityJob?.cancel()
        visibilityJob = null
    }

    // ---- Interactions ----

    private fun onContentClick() {
        // Clicks are ignored while the entry is hidden or running its exit animation.
        if (!isShown) return
        val aiState = itemStore.stateFlow.value.aiHighlightState
        if (!aiState.entrySupported) return
        AIHighlightUtReporter.reportEntryClick(createReportContext(), itemStore.stateFlow.value)
        // 已有正式分析结果时，点击入口总是切到已加载章节看点。
        if (aiState.contentState is HighlightContentState.ReadyContent) {
            dispatchCardAction(PanelType.PanelTypeHighlight)
            return
        }
        // The network check comes before any generation handling, so offline clicks only show a
        // fixed toast.
        if (!NetworkUtil.isNetworkConnected()) {
            itemStore.postEffect(PlayerAction.OnShowToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"))
            return
        }
        when (val generationState = aiState.generationState) {
            is FailureState -> when (val kind = generationState.kind) {
                is FailureKind.LoginFailureKind -> Unit
                is FailureKind.RetryFailureKind -> dispatchCardAction(PanelType.PanelTypeGenerate)
                is FailureKind.PayFailureKind -> {
                    // A non-blank purchase target that differs from the user's level, ignoring
                    // case, triggers generation directly. A missing target or a matching level
                    // shows the pay dialog, which carries the same action to retry. Example:
                    // target "svip" for a "zvip" user dispatches directly.
                    val source = kind.target?.takeIf(String::isNotBlank)
                    if (source != null && !source.equals(getVipLevel(), ignoreCase = true)) {
                        itemStore.dispatch(AIHighlightAction.GenerateAfterPurchase())
                    } else {
                        itemStore.postEffect(
                            PlayerAction.OnShowPayDialog(
                                scene = ShowPayDialogScene.AI_HIGHLIGHT,
                                retryAction = AIHighlightAction.GenerateAfterPurchase()
                            )
                        )
                    }
                }
                is FailureKind.CloseFailureKind -> {
                    // The manual-generate action is dispatched before the generate panel is
                    // opened.
                    itemStore.dispatch(ManualGenerateEffect())
                    dispatchCardAction(PanelType.PanelTypeGenerate)
                }
            }

            is FailedState,
            is InterruptedState -> {
                // Failed and interrupted states both retry generation and then open the generate
                // panel.
                itemStore.dispatch(RetryGenerateEffect())
                dispatchCardAction(PanelType.PanelTypeGenerate)
            }

            IdleState -> Unit

            is ErrorState -> itemStore.postEffect(
                PlayerAction.OnShowToast(generationState.reason.resolveErrorMessage())
            )

            // The in-progress states only open the generate panel; nothing is dispatched.
            CompletedState,
            GeneratingState,
            is ProgressState,
                -> dispatchCardAction(PanelType.PanelTypeGenerate)

            CancelledState -> Unit
        }
    }

    /**
     * Every panel opened from this entry is marked as user-initiated.
     */
    private fun dispatchCardAction(panelType: PanelType) {
        itemStore.postEffect(
            PlayerAction.ShowPlayerPanelEvent(panelType = panelType, fromUser = true)
        )
    }

    /**
     * zvip is checked first, so a member for whom both checks pass is reported as "zvip".
     */
    private fun getVipLevel(): String {
        return if (MemberModel.getInstance().isZvip()) {
            "zvip"
        } else if (MemberModel.getInstance().isSVip()) {
            "svip"
        } else {
            "free_limit"
        }
    }

    /**
     * SKIP and NEXT_CHAPTER differ only in the type they report, and both dispatch the same seek
     * action.
     */
    private fun onActionClick() {
        if (!isShown) return
        val action = currentAction ?: return
        when (action) {
            Action.SKIP -> {
                onChapterAction(Action.SKIP)
                itemStore.dispatch(AiHighlightActions.CurrentChapterSeekMiddleware())
            }
            Action.NEXT_CHAPTER -> {
                onChapterAction(Action.NEXT_CHAPTER)
                itemStore.dispatch(AiHighlightActions.CurrentChapterSeekMiddleware())
            }
            Action.RESTORE_FULL -> {
                val itemState = itemStore.stateFlow.value
                val chapter = itemState.getCurrentPlayingHighlightChapter()
                AIHighlightUtReporter.reportRestoreFullClick(createReportContext(), itemState, chapter)
                // The report may carry a null chapter. The empty sets are dispatched even when no
                // chapter is playing.
                itemStore.dispatch(AiHighlightActions.SelectionSyncMiddleware(emptySet(), emptySet()))
            }
        }
    }

    /**
     * With no current chapter nothing is reported, but the caller still dispatches the seek. The
     * click type is "skip" or "next_section".
     */
    private fun onChapterAction(action: Action) {
        val itemState = itemStore.stateFlow.value
        val chapter = itemState.getCurrentPlayingHighlightChapter() ?: return
        val nextChapterType = if (action == Action.SKIP) "skip" else "next_section"
        AIHighlightUtReporter.reportNextSectionClick(
            createReportContext(), itemState, chapter, nextChapterType
        )
    }

    /**
     * Built again from both stores on every call, so each report reflects the state at that
     * moment.
     */
    private fun createReportContext(): PlayerStats {
        return fromStores(pageStore, itemStore)
    }

    /**
     * Applies the same hidden pose the enter animation starts from, then sets GONE, which removes
     * the view from layout.
     */
    private fun hideView() {
        val params = getMarginParams() ?: return
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        controlView.measure(widthSpec, widthSpec)
        val height = controlView.measuredHeight
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.topMargin = -height
        layoutParams = params
        alpha = 0f
        translationY = height.toFloat()
        this.visibility = View.GONE
        isShown = false
    }

    /**
     * Restores the captured top margin, full opacity and no offset, so the view ends at the same
     * pose as a completed enter animation.
     */
    private fun showView() {
        val params = getMarginParams() ?: return
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.topMargin = savedTopMargin.coerceAtLeast(0)
        layoutParams = params
        alpha = 1f
        translationY = 0f
        this.visibility = View.VISIBLE
        isShown = true
    }

    /**
     * Returns null when the parent's params are not margin params. The first call that succeeds
     * also captures the original top margin.
     */
    private fun getMarginParams(): ViewGroup.MarginLayoutParams? {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return null
        if (savedTopMargin == -1) {
            savedTopMargin = params.topMargin
        }
        return params
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
