/*
 * Drives the AI highlight side panel of the player. It copies the ready highlight content from the
 * item store into a UI state flow and renders that flow in its own view. It turns the view's
 * callbacks into option toggles, analytics reports and player intents. bindLifecycle must run
 * first, because it sets the dismiss callback, the open time and the initial selection that the
 * click handlers and onDestroy later read. Chapter dimming is always derived from the checked skip
 * and watch options, so changing the options reshapes the chapter list. While the owner is
 * resumed, three collectors keep the view bound, track the playing chapter and close the panel
 * when the page leaves full-screen landscape.
 */
package com.alrivik.feature.player.ui.view.highlight.panel

import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightContentState
import app.ai.highlight.SelectionKind
import ai.highlight.ut.AIHighlightUtReporter
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightCategory
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.player.ui.panel.PlayerPanel
import com.alrivik.feature.player.ui.view.highlight.AIHighlightRightBadge
import panel.PanelType
import highlight.player.AiHighlightActions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import player.cms.PlaybackTimeCalculator
import player.cms.TimeFormatter

/**
 * Serves both as the panel the player hosts and as the listener its own view calls back into.
 * State lives in uiState plus a few fields that each bind sets and onDestroy resets.
 */
class AIHighlightPanelController(
    context: Context,
    private val pageStore: com.bririlin.kmp.base.kmp_base.mvi.Store<CloudPlayerPageState>,
    private val itemStore: com.bririlin.kmp.base.kmp_base.mvi.Store<CloudPlayerItemState>,
) : PlayerPanel, HighlightPanelListener {

    private val panelView: AIHighlightPanelView = AIHighlightPanelView(context)

    override fun getType(): PanelType = PanelType.AiHighlight

    override fun getPanelView(): View = panelView

    /**
     * Rebuilt from both stores on every read, so each report carries the stats as they are at the
     * moment of that call.
     */
    private val tracker: PlayerStats
        get() = fromStores(pageStore, itemStore)
    private val uiState = MutableStateFlow(AIHighlightPanelUiState())
    private var dismissCallback: (() -> Unit)? = null
    /**
     * The selection at open time; handlers compare the final selection against it to decide
     * whether a filter-apply report, and on a plain close a selection sync, is sent.
     */
    private var initialSelection: FilterSelection? = null
    /**
     * Set by the first handled close so that a later onSegmentPlayed or chapter click does not
     * apply or sync the selection a second time.
     */
    private var dismissed: Boolean = false
    /**
     * Zero means not opened since the last destroy; onDestroy reports a stay duration only while
     * this is positive.
     */
    private var openedAtMillis: Long = 0L

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner, dismiss: () -> Unit) {
        dismissCallback = dismiss
        dismissed = false
        // Monotonic elapsed time, so the stay duration is not affected by wall-clock changes.
        openedAtMillis = SystemClock.elapsedRealtime()
        panelView.listener = this

        val currentState = itemStore.stateFlow.value
        val contentState = currentState.aiHighlightState.contentState as? HighlightContentState.ReadyContent
        // Only ready content can be shown. In any other content state the panel closes at once,
        // initialSelection stays null and no collectors start.
        if (contentState == null) {
            dismiss()
            return
        }
        val selection = contentState.selectionState
        initialSelection = selection
        val detail = contentState.detail
        val currentChapterId = currentState.getCurrentPlayingHighlightChapter()?.id
        // Chapter times include hours only when the playback length is at least 3,600,000 ms; a
        // 59-minute video formats without an hour part and a 60-minute one with it.
        val showHourFormat = PlaybackTimeCalculator.calculate(pageStore, itemStore, currentState.curDuration) >= 1000L * 60L * 60L
        // The full state is passed through recomputeOptionStates so that the dimmed flags reflect
        // the opening selection rather than the false placeholders set below.
        uiState.value = recomputeOptionStates(
            AIHighlightPanelUiState(
                rightBadge = AIHighlightRightBadge.fromKey(currentState.aiHighlightState.requiredRight),
                defaultHighlightEnabled = PlayerSettings.isAiHighlightAlwaysGenerate,
                skipSectionEnabled = selection.selectedWatchTypes.isEmpty(),
                skipOptions = detail.items.map {
                    AIHighlightOptionUiState(
                        id = it.id,
                        title = it.title,
                        checked = selection.selectedSkipTypes.contains(it.id),
                    )
                },
                watchOptions = detail.sourceItems.map {
                    AIHighlightOptionUiState(
                        id = it.id,
                        title = it.title,
                        checked = selection.selectedWatchTypes.contains(it.id),
                    )
                },
                chapters = detail.chapters.map { chapter ->
                    val text = detail.chapterName(chapter)
                    AIHighlightChapterUiState(
                        id = chapter.id,
                        title = when (chapter.category) {
                            HighlightCategory.VALID -> chapter.title
                            // Invalid chapters show the category name from detail when there is
                            // one, falling back to the chapter's own title.
                            HighlightCategory.INVALID -> text ?: chapter.title
                        },
                        timeText = TimeFormatter.formatTime(chapter.timeMillis, showHourFormat),
                        categoryText = text,
                        width = when (chapter.category) {
                            HighlightCategory.VALID -> AIHighlightChapterWidth.WIDE
                            HighlightCategory.INVALID -> AIHighlightChapterWidth.COMPACT
                        },
                        type = chapter.type,
                        valid = chapter.category == HighlightCategory.VALID,
                        dimmed = false,
                        playing = chapter.id == currentChapterId,
                    )
                },
            ),
        )
        AIHighlightUtReporter.reportContentExposure(tracker, currentState)
        // Each collector runs inside repeatOnLifecycle, so it is cancelled when the owner drops
        // below RESUMED and restarted when it resumes.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                uiState.collect(panelView::bindState)
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // distinctUntilChanged limits updates to actual changes of the playing chapter id,
                // not every item state emission.
                itemStore.stateFlow.map { it.getCurrentPlayingHighlightChapter()?.id }.distinctUntilChanged().collect { chapterId ->
                    updatePlayingChapter(chapterId)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The first value is also collected, so a panel bound while the page is not
                // full-screen landscape is dismissed as soon as the owner resumes.
                pageStore.stateFlow
                    .map { state ->
                        state.displayStatus is DisplayStatus.FullScreen &&
                            state.screenOrientation == ScreenOrientation.LANDSCAPE
                    }
                    .distinctUntilChanged()
                    .collect { isFullscreenLandscape ->
                        if (!isFullscreenLandscape) dismiss()
                    }
            }
        }
    }

    override fun onPanelDismissed() {
        AIHighlightUtReporter.reportChapterScroll(tracker, itemStore.stateFlow.value, buildSelection(uiState.value))
    }

    override fun onKeywordSelected(optionId: String) {
        val currentState = uiState.value
        // While the skip section is disabled, taps are ignored: the state does not change and
        // nothing is reported.
        if (!currentState.skipSectionEnabled) return
        val updatedOptions = currentState.skipOptions.map {
            if (it.id == optionId) it.copy(checked = !it.checked) else it
        }
        val newState = recomputeOptionStates(currentState.copy(skipOptions = updatedOptions))
        uiState.value = newState
        // The report carries the option's new checked value; an unknown id leaves the options
        // unchanged and returns without reporting.
        val changedOption = newState.skipOptions.firstOrNull { it.id == optionId } ?: return
        AIHighlightUtReporter.reportSkipOptionClick(
            bundle = tracker,
            state = itemStore.stateFlow.value,
            selection = buildSelection(newState),
            optionType = optionId,
            isSelected = changedOption.checked,
        )
    }

    override fun onLoadingChanged(enabled: Boolean) {
        uiState.update { it.copy(defaultHighlightEnabled = enabled) }
        // The always-generate preference is persisted and not only shown; the switch report uses
        // the place value "0".
        PlayerSettings.setAiHighlightAlwaysGenerate(enabled)
        AIHighlightUtReporter.reportGenerateSwitchClick(
            bundle = tracker,
            state = itemStore.stateFlow.value,
            alwaysGenerate = enabled,
            place = "0",
            selection = buildSelection(uiState.value),
        )
    }

    override fun onSegmentClicked(chapterId: String) {
        if (dismissed) return
        val currentState = uiState.value
        val chapter = currentState.chapters.firstOrNull { it.id == chapterId } ?: return
        // Tapping a dimmed chapter, one filtered out by the current options, drops the selection
        // and applies an empty FilterSelection, so the chosen chapter can still be played.
        val selection = if (chapter.dimmed) FilterSelection() else buildSelection(currentState)
        val currentItemState = itemStore.stateFlow.value
        AIHighlightUtReporter.reportChapterClick(
            bundle = tracker,
            state = currentItemState,
            selection = selection,
            chapter = (currentItemState.aiHighlightState.contentState as? HighlightContentState.ReadyContent)
                ?.detail
                ?.chapters
                ?.firstOrNull { it.id == chapterId },
        )
        // A filter-apply report is sent only when the chosen selection differs from the one at
        // open time.
        if (selection != initialSelection) {
            AIHighlightUtReporter.reportFilterApply(tracker, itemStore.stateFlow.value, selection)
        }
        AIHighlightUtReporter.reportPanelClose(
            bundle = tracker,
            state = itemStore.stateFlow.value,
            selection = selection,
            closeType = "chapter",
        )
        // Marked before the effect is posted and the panel closed, so a later onSegmentPlayed
        // reports the close but skips its sync.
        dismissed = true
        // The intent carries both the chapter and the selection, so applying the filter and
        // seeking happen as one effect.
        itemStore.postEffect(
            PlayerIntent.ApplyAIHighlightSelectionAndSeek(
                chapterId = chapterId,
                selectedSkipTypes = selection.selectedSkipTypes,
                selectedWatchTypes = selection.selectedWatchTypes,
            ),
        )
        dismissCallback?.invoke()
    }

    /**
     * Closes without seeking. The close report is sent on every call, but the filter-apply report
     * and the selection sync happen only on the first close and only when the selection changed.
     */
    override fun onSegmentPlayed(closeType: String) {
        val currentState = uiState.value
        val selection = buildSelection(currentState)
        AIHighlightUtReporter.reportPanelClose(tracker, itemStore.stateFlow.value, selection, closeType)
        if (!dismissed) {
            dismissed = true
            val finalSelection = buildSelection(uiState.value)
            if (finalSelection != initialSelection) {
                AIHighlightUtReporter.reportFilterApply(tracker, itemStore.stateFlow.value, finalSelection)
                itemStore.dispatch(
                    AiHighlightActions.SelectionSyncMiddleware(
                        skipTypes = finalSelection.selectedSkipTypes,
                        watchTypes = finalSelection.selectedWatchTypes,
                    ),
                )
            }
        }
        dismissCallback?.invoke()
    }

    override fun onSegmentShared(optionId: String) {
        val currentState = uiState.value
        val updatedWatch = currentState.watchOptions.map {
            if (it.id == optionId) it.copy(checked = !it.checked) else it
        }
        // The skip section is enabled exactly when no watch option remains checked; unchecking the
        // last watch option re-enables it. Skip checks are kept either way.
        val noneWatchSelected = updatedWatch.none { it.checked }
        val newState = recomputeOptionStates(
            currentState.copy(
                watchOptions = updatedWatch,
                skipSectionEnabled = noneWatchSelected,
            ),
        )
        uiState.value = newState
        val changedWatch = newState.watchOptions.firstOrNull { it.id == optionId } ?: return
        AIHighlightUtReporter.reportWatchOptionClick(
            bundle = tracker,
            state = itemStore.stateFlow.value,
            selection = buildSelection(newState),
            optionType = optionId,
            isSelected = changedWatch.checked,
        )
    }

    override fun onDestroy() {
        // initialSelection is set only after the ready-content check, so a bind that dismissed
        // itself at once reports no stay duration.
        if (openedAtMillis > 0L && initialSelection != null) {
            val stayDurationMs = SystemClock.elapsedRealtime() - openedAtMillis
            AIHighlightUtReporter.reportPanelStayDuration(
                bundle = tracker,
                state = itemStore.stateFlow.value,
                selection = buildSelection(uiState.value),
                durationMs = stayDurationMs,
            )
        }
        // Resetting these lets the next bind start fresh and keeps a repeated destroy from
        // reporting again.
        openedAtMillis = 0L
        dismissCallback = null
        initialSelection = null
        panelView.listener = null
    }

    private fun updatePlayingChapter(chapterId: String?) {
        uiState.update { currentState ->
            val updatedChapters = currentState.chapters.map {
                it.copy(playing = it.id == chapterId)
            }
            // The same state is kept when no playing flag changes. A null id clears every flag.
            if (updatedChapters == currentState.chapters) {
                currentState
            } else {
                currentState.copy(chapters = updatedChapters)
            }
        }
    }

    /**
     * Turns the checked options into id sets. Option order is lost and duplicate ids collapse.
     */
    private fun buildSelection(state: AIHighlightPanelUiState): FilterSelection {
        return FilterSelection(
            selectedSkipTypes = state.skipOptions.filter { it.checked }.map { it.id }.toSet(),
            selectedWatchTypes = state.watchOptions.filter { it.checked }.map { it.id }.toSet(),
        )
    }

    // Dims the chapters that the current skip/watch selection filters out.
    private fun recomputeOptionStates(state: AIHighlightPanelUiState): AIHighlightPanelUiState {
        // Dimming follows the selection kind. AllChapters leaves every chapter bright.
        // IncludeListed dims each chapter whose type is not a checked watch type, and every
        // invalid chapter. ExcludeListed dims only invalid chapters whose type is a checked skip
        // type. For example, with watch types {a}, a valid chapter of type b is dimmed and a valid
        // chapter of type a is not.
        val selection = buildSelection(state)
        return state.copy(
            chapters = state.chapters.map { chapter ->
                chapter.copy(
                    dimmed = when (selection.kind) {
                        SelectionKind.AllChapters -> false
                        SelectionKind.IncludeListed -> chapter.type !in selection.selectedWatchTypes || !chapter.valid
                        SelectionKind.ExcludeListed -> !chapter.valid && chapter.type in selection.selectedSkipTypes
                    },
                )
            },
        )
    }
}
