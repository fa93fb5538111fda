/*
 * Drives the object-removal tool panel. It connects RemoveToolPanelView to the editor's
 * EditorContextStore event bus and to an EditHistory created for the current draft's image. The
 * constructor subscribes fifteen store listeners and one history observer, and unregisterListeners
 * removes the fifteen listeners and cancels the IO coroutine scope. Detection results from the
 * store are moved to the main looper and turned into per-tool status fields; canSelect later reads
 * those fields to block tools that failed. The view's tool taps become store events, and pending
 * flags let one-shot events fire only once until a commit, undo or new session resets them.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.edit.view.RemoveToolPanelView
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.context.StringEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ToastEvent
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult
import app.errors.ErrorLogger
import errors.ErrorReporter
import app.stat.EditorStatTracker
import dl.PanelConfig
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

/**
 * The ItemSelectionCallback side only uses seek-bar progress, which it forwards as brush strength.
 * The item select and unselect callbacks are empty.
 */
class RemoveToolPresenter(
    private var context: Context,
    private val editorContext: EditorContext,
    private val view: RemoveToolPanelView,
    private val parentViewModel: EditPanelViewModel,
) : DoodleDrawView.ItemSelectionCallback {
    private val contextStore: EditorContextStore
    /**
     * Starts as the editor's shared history, is replaced in init by a history for the draft image,
     * and is replaced again by whatever instance the history observer callbacks pass in.
     */
    private var history: EditHistory
    private val handler: Handler
    private val scope: CoroutineScope
    /**
     * Always a PanelHistoryStack, which undo, redo and onSessionEnd rely on when they cast it. It
     * moves in step with history so that operation descriptions can be handed to the parent in
     * syncHistory.
     */
    internal val opRecorder: OpDesRecorder
    /**
     * Read only by hideTools, which asks the canvas to keep the watermark tool when this is true.
     */
    private var watermarkSelected: Boolean
    /**
     * Id of the most recently selected tool, sent with every strength update. It becomes empty
     * when that same tool is deselected.
     */
    private var lastTool: String
    /**
     * One-shot guards. resetFlags sets all four back to true after a commit or undo, while
     * onSessionStart resets every flag except guidePending.
     */
    private var handwriteHintPending: Boolean
    private var autoTipPending: Boolean
    private var startPending: Boolean
    private var guidePending: Boolean

    // 状态: 0=未检测, 1=正在检测, 2=检测成功, 3=检测失败
    private var humanStatus: Int
    /**
     * Set to 1 when the wand starts segmenting. The success path moves it to 2 and the failure
     * path to 3, and each of those paths shows its toast only from 1.
     */
    private var wandStatus: Int
    /**
     * Set to 1 when the auto tip is sent and to 2 or 3 by the watermark result. onMaskDone sets it
     * to 4, which canSelect does not block.
     */
    private var watermarkStatus: Int
    /**
     * Kept as one instance so that removeCallbacks in scheduleRefresh and cancelPending can find
     * the pending post.
     */
    private val defaultStateRunnable: Runnable
    /**
     * Listeners are stored in fields because unregisterListeners has to pass the same instances to
     * unobserve that init passed to observe.
     */
    private val sessionStartListener: ActionListener
    private val sessionEndListener: ActionListener
    private val operationAddedListener: ActionListener
    private val shownCheckListener: ActionListener
    private val watermarkResultListener: ActionListener
    private val maskDoneListener: ActionListener
    private val humanResultListener: ActionListener
    private val eraseResultListener: ActionListener
    private val segmentFailedListener: ActionListener
    private val maskResultListener: ActionListener
    private val markerStateListener: ActionListener
    private val doodleClearListener: ActionListener
    private val applyRequestListener: ActionListener
    private val backOrResetListener: ActionListener
    private val historyUpdateListener: ActionListener

    /**
     * Keyed with the CoroutineExceptionHandler key, so an uncaught failure in scope reaches both
     * the reporter and the logger and does not crash the thread.
     */
    class RemoveToolExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            ErrorReporter.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }

    /**
     * The order matters here: every listener field is assigned before the history is replaced and
     * the observers are registered, because a store event delivered during registration would
     * otherwise call into a null listener.
     */
    init {
        this.contextStore = editorContext.getContextStore()
        this.handler = Handler(Looper.getMainLooper())
        this.history = editorContext.getEditHistory()
        // History work runs on the IO dispatcher. Cancelling this scope in unregisterListeners
        // stops that work.
        this.scope =
            CoroutineScope(Dispatchers.IO + RemoveToolExceptionHandler(CoroutineExceptionHandler))
        // May be null. If there is no session, no current draft or no imgKey, the non-null
        // assertion below throws and the presenter is never built.
        val session = parentViewModel.getHistoryRecord()
        this.opRecorder = PanelHistoryStack()
        this.watermarkSelected = true
        this.lastTool = "watermark"
        this.handwriteHintPending = true
        this.autoTipPending = true
        this.startPending = true
        this.guidePending = true
        this.humanStatus = 0
        this.watermarkStatus = 0
        this.wandStatus = 0
        this.defaultStateRunnable = Runnable { this.sendDefaultState() }
        this.sessionStartListener = ActionListener { key: String, obj: Any? -> this.onSessionStart(key, obj) }
        this.sessionEndListener = ActionListener { key: String, obj: Any? -> this.onSessionEnd(key, obj) }
        this.operationAddedListener = ActionListener { key: String, obj: Any? -> this.onOperationAdded(key, obj) }
        this.shownCheckListener = ActionListener { key: String, obj: Any? -> this.onShownCheck(key, obj) }
        this.watermarkResultListener = ActionListener { key: String, obj: Any? -> this.onWatermarkResult(key, obj) }
        this.maskDoneListener = ActionListener { key: String, obj: Any? -> this.onMaskDone(key, obj) }
        this.humanResultListener = ActionListener { key: String, obj: Any? -> this.onHumanResult(key, obj) }
        this.eraseResultListener = ActionListener { key: String, obj: Any? -> this.onEraseResult(key, obj) }
        this.segmentFailedListener = ActionListener { key: String, obj: Any? -> this.onSegmentFailed(key, obj) }
        this.maskResultListener = ActionListener { key: String, obj: Any? -> this.onMaskResult(key, obj) }
        this.markerStateListener = ActionListener { key: String, obj: Any? -> this.onMarkerState(key, obj) }
        this.doodleClearListener = ActionListener { key: String, obj: Any? -> this.onDoodleClear(key, obj) }
        this.applyRequestListener = ActionListener { key: String, obj: Any? ->
            this.onApplyRequested(
                key,
                obj,
            )
        }
        this.backOrResetListener = ActionListener { key: String, obj: Any? -> this.onBackOrReset(key, obj) }
        this.historyUpdateListener = ActionListener { key: String, obj: Any? -> this.onHistoryUpdated(key, obj) }
        val value = session?.currentDraft
        val imageKey = value?.imgKey
        // The history is tied to the draft image key and to this presenter's scope.
        this.history = EditHistory.create(imageKey!!, scope)
        // Sets the undo, redo and compare buttons before any event arrives.
        updateHistoryState(history)
        contextStore.observe(ContextKeys.sessionStartKey, sessionStartListener)
        contextStore.observe(ContextKeys.sessionEndKey, sessionEndListener)
        contextStore.observe(ContextKeys.operationAddedKey, operationAddedListener)
        contextStore.observe(ContextKeys.shownCheckKey, shownCheckListener)
        contextStore.observe(ContextKeys.watermarkResultKey, watermarkResultListener)
        contextStore.observe(ContextKeys.maskDoneKey, maskDoneListener)
        contextStore.observe(ContextKeys.humanResultKey, humanResultListener)
        contextStore.observe(ContextKeys.segmentFailedKey, segmentFailedListener)
        contextStore.observe(ContextKeys.maskResultKey, maskResultListener)
        contextStore.observe(ContextKeys.eraseResultKey, eraseResultListener)
        contextStore.observe(ContextKeys.markerStateKey, markerStateListener)
        contextStore.observe(ContextKeys.doodleClearKey, doodleClearListener)
        contextStore.observe(ContextKeys.undoUnavailKey, applyRequestListener)
        contextStore.observe(ContextKeys.backOrResetKey, backOrResetListener)
        contextStore.observe(ContextKeys.historyUpdateKey, historyUpdateListener)
        // Registers four callbacks in this order: a new edit recorded, an undo applied, a state
        // refresh, and a general change whose commit may be null.
        history.addObserver(
            HistoryListener(
                { history2: EditHistory, editCommitV3: EditCommitV3 ->
                    this.onEditRecorded(
                        history2,
                        editCommitV3,
                    )
                },
                { editHistoryV3: EditHistory, editCommitV32: EditCommitV3 ->
                    this.onUndoApplied(
                        editHistoryV3,
                        editCommitV32,
                    )
                },
                { editHistoryV3: EditHistory, editCommitV32: EditCommitV3 ->
                    this.onStateRefreshed(
                        editHistoryV3,
                        editCommitV32,
                    )
                },
                { editHistoryV3: EditHistory, editCommitV32: EditCommitV3? ->
                    this.onHistoryChanged(
                        editHistoryV3,
                        editCommitV32,
                    )
                },
            ),
        )
        // Puts the canvas into its default brush state once setup is finished.
        contextStore.send(
            ContextKeys.defaultStateKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .EditorDefaultState(),
        )
    }

    /**
     * Acts only while the panel is visible. It clears every tool and mode on the canvas, and it
     * restarts the history when the value carries an AlgorithmResultHolder, whose imageKey must be
     * non-null. It then re-arms three of the one-shot flags and schedules the delayed mode event.
     */
    private fun onSessionStart(key: String?, value: Any?) {
        if (view.isShown) {
            view.setEnableHandler(true)
            view.resetSelection()
            contextStore.send(
                ContextKeys.clearToolKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
            contextStore.send(
                ContextKeys.resetManualKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
            contextStore.send(
                ContextKeys.watermarkDeselectKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
            contextStore.send(
                ContextKeys.handwriteExitKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
            contextStore.send(
                ContextKeys.defaultStateKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .EditorDefaultState(),
            )
            // The history is compacted first, and then a fresh initial commit is made for the
            // result image, so undo cannot go back past this session.
            if (value is AlgorithmResultHolder) {
                history.compact()
                history.createInitialCommit(value.imageKey!!)
            }
            this.handwriteHintPending = true
            this.autoTipPending = true
            this.startPending = true
            scheduleRefresh(false, 500L)
            // guidePending is not reset by onSessionStart itself, so this delayed mode event fires
            // once per commit or undo cycle and not once per session.
            if (guidePending) {
                // Page 1 is the manual tab and any other page is treated as auto. scheduleRefresh
                // and selectPageTab use the same mapping.
                val targetMode = if (view.getSelectPage() == 1) "manual" else "auto"
                handler.postDelayed({ this.sendDelayedMode(targetMode) }, 500L)
                this.guidePending = false
            }
        }
        // Posted whether or not the panel is visible, so the bottom shell is re-enabled even when
        // the panel is hidden.
        view.post { this.enableBottomShell() }
    }

    /**
     * Re-enables the start button and handler when the panel is visible. The posted restore always
     * runs, disabling the bottom shell and refreshing undo and redo from the current history.
     */
    private fun onSessionEnd(key: String?, value: Any?) {
        if (view.isShown) {
            view.setStartButtonEnable()
            view.setEnableHandler(true)
            (opRecorder as PanelHistoryStack).peekLast()
        }
        view.post { this.restorePanelState() }
    }

    /**
     * Records the operation string in history only for a StringEvent that arrives while the panel
     * is visible. Other payloads are dropped.
     */
    private fun onOperationAdded(key: String?, value: Any?) {
        if (view.isShown && value is StringEvent) {
            history.addOperation(value.value)
        }
    }

    private fun onShownCheck(key: String?, value: Any?) {
        view.isShown
    }

    /**
     * The watermark, human, erase and mask results all go through postResult, so they are handled
     * on the main looper whatever thread the store uses to deliver them.
     */
    private fun onWatermarkResult(key: String?, value: Any?) {
        postResult(value, ContextKeys.watermarkResultKey)
    }

    /**
     * Because canSelect only blocks status 3, watermark selection stays allowed after this.
     */
    private fun onMaskDone(key: String?, value: Any?) {
        this.watermarkStatus = 4
    }

    /**
     * Cancels the delayed default-state reset that scheduleRefresh armed, because a human result
     * has arrived.
     */
    private fun onHumanResult(key: String?, value: Any?) {
        cancelPending()
        postResult(value, ContextKeys.humanResultKey)
    }

    private fun onEraseResult(key: String?, value: Any?) {
        postResult(value, ContextKeys.eraseResultKey)
    }

    /**
     * Marks human detection as ended without a result, and also cancels the delayed default reset.
     * The wand toast appears only if the wand is still segmenting (status 1), and it moves the
     * wand to 3 so a second failure shows no toast.
     */
    private fun onSegmentFailed(key: String?, value: Any?) {
        cancelPending()
        this.humanStatus = 4
        if (view.isShown && this.wandStatus == 1) {
            editorContext.getContextStore().send(com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey, ToastEvent("当前图片无法分割"))
            this.wandStatus = 3
        }
    }

    private fun onMaskResult(key: String?, value: Any?) {
        postResult(value, ContextKeys.maskResultKey)
    }

    /**
     * A StringEvent of exactly "true" enables the start button, and any other string disables it.
     * Events that are not StringEvent, and events that arrive while the panel is hidden, are
     * ignored.
     */
    private fun onMarkerState(key: String?, value: Any?) {
        if (view.isShown && value is StringEvent) {
            if (value.value == "true") {
                view.setStartButtonEnable()
            } else {
                view.setStartButtonDisable()
            }
        }
    }

    private fun onDoodleClear(key: String?, value: Any?) {
        view.post { this.dismissGuide() }
    }

    /**
     * Observed on undoUnavailKey. On the auto page (0) it always tries to apply. On other pages it
     * applies only when no tool is selected, so an active manual tool blocks the request.
     * sendActionApply also requires a redo commit.
     */
    private fun onApplyRequested(key: String?, value: Any?) {
        if (view.isShown) {
            if (view.getSelectPage() == 0) {
                sendActionApply()
            } else {
                val selection = view.getSelectedTools()
                if (selection == null || selection.isEmpty()) {
                    sendActionApply()
                }
            }
        }
    }

    /**
     * Follows the same page and selection rules as onApplyRequested, but emits the reset action.
     */
    private fun onBackOrReset(key: String?, value: Any?) {
        if (view.isShown) {
            if (view.getSelectPage() == 0) {
                sendActionReset()
            } else {
                val selection = view.getSelectedTools()
                if (selection == null || selection.isEmpty()) {
                    sendActionReset()
                }
            }
        }
    }

    private fun onHistoryUpdated(key: String?, value: Any?) {
        refreshNow()
    }

    /**
     * Adopts the history instance from the callback and re-arms the one-shot flags. A Revision
     * passed in as the argument publishes its number on commitIdNotifyKey. Otherwise, if the
     * history's current commit is a HistoryLabel, the draft is cleared and then set to the label
     * text.
     */
    private fun onEditRecorded(history: EditHistory, editCommitV3: EditCommitV3) {
        this.history = history
        updateHistoryState(history)
        resetFlags()
        val saveCommit = history.currentEditCommit
        if (editCommitV3 is EditCommitV3.Revision) {
            contextStore.send(
                ContextKeys.commitIdNotifyKey,
                StringEvent(editCommitV3.number().toString()),
            )
        } else if (saveCommit is com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3.HistoryLabel) {
            contextStore.send(
                ContextKeys.clearDraftKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .DraftContext(),
            )
            contextStore.send(
                ContextKeys.setDraftKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .DraftContext(saveCommit.text()),
            )
        }
    }

    /**
     * Unlike onEditRecorded, both checks read the current commit after the undo, not the argument,
     * and are independent ifs. A Revision publishes its number on commitIdKey instead of
     * commitIdNotifyKey.
     */
    private fun onUndoApplied(history: EditHistory, editCommitV3: EditCommitV3) {
        this.history = history
        updateHistoryState(history)
        resetFlags()
        val saveCommit = history.currentEditCommit
        if (saveCommit is EditCommitV3.Revision) {
            contextStore.send(
                ContextKeys.commitIdKey,
                StringEvent(saveCommit.number().toString()),
            )
        }
        if (saveCommit is com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3.HistoryLabel) {
            contextStore.send(
                ContextKeys.clearDraftKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .DraftContext(),
            )
            contextStore.send(
                ContextKeys.setDraftKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .DraftContext(saveCommit.text()),
            )
        }
    }

    /**
     * Refreshes from the field and not from the argument. The two match only if an edit or undo
     * callback has already stored that instance.
     */
    private fun onStateRefreshed(editHistoryV3: EditHistory, editCommitV32: EditCommitV3) {
        updateHistoryState(this.history)
    }

    private fun onHistoryChanged(editHistoryV3: EditHistory, editCommitV32: EditCommitV3?) {
        updateHistoryState(this.history)
    }

    private fun resetFlags() {
        this.handwriteHintPending = true
        this.autoTipPending = true
        this.startPending = true
        this.guidePending = true
    }

    /**
     * Posts to the main-looper handler, so the result is handled after any work already queued
     * there.
     */
    private fun postResult(value: Any?, key: String) {
        handler.post { this.handleAlgorithmResult(value, key) }
    }

    /**
     * Classifies one detection result as success or failure, stores that outcome for watermark and
     * human, and then, on the auto page only, brings the selected tools in line with the outcome.
     */
    private fun handleAlgorithmResult(value: Any?, key: String) {
        if (view.isShown) {
            val algorithmResult = (value as? AlgorithmResultHolder)?.result
            var statusFlag =
                when {
                    // The result must be an AlgorithmEditResult. Null image data counts as
                    // success, and only an empty array fails. For example, a zero-length array
                    // gives false, so watermarkStatus becomes 3 and canSelect will refuse the
                    // watermark tool.
                    key == ContextKeys.watermarkResultKey -> {
                        if (algorithmResult is AlgorithmEditResult) {
                            val data = algorithmResult.resultImageData
                            if ((data != null && data.isNotEmpty()) || algorithmResult.resultImageData == null) {
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }

                    // Success needs a non-empty imageKey, a non-empty maskUrl, and a mask map
                    // loaded from that URL that contains the given label value. A mask that cannot
                    // be loaded (null map) counts as failure.
                    key == ContextKeys.humanResultKey -> {
                        val imageKey = (value as? AlgorithmResultHolder)?.imageKey
                        if (imageKey != null && !imageKey.isEmpty()) {
                            val maskUrl = (value as? AlgorithmResultHolder)?.maskUrl
                            if (maskUrl != null && !maskUrl.isEmpty()) {
                                // the mask must contain pixels labelled as human
                                val maskMap = CanvasImageUtils.getMapFromLocalUrl(maskUrl)
                                if (maskMap != null && maskMap.containsValue(
                                        PanoramaSegmentationResult.HUMAN xor PanoramaSegmentationResult.PANORAMA,
                                    )
                                ) {
                                    true
                                } else {
                                    false
                                }
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    }

                    // The mask result succeeds on a non-empty imageKey alone. Erase results and
                    // any other key fall through to true.
                    key == ContextKeys.maskResultKey -> {
                        val imageKey = (value as? AlgorithmResultHolder)?.imageKey
                        if (imageKey != null && !imageKey.isEmpty()) {
                            true
                        } else {
                            false
                        }
                    }

                    else -> {
                        true
                    }
                }

            // Only the watermark and human outcomes are stored. The mask and erase outcomes affect
            // only the UI steps below.
            if (key == ContextKeys.watermarkResultKey) {
                this.watermarkStatus = if (statusFlag) 2 else 3
            } else if (key == ContextKeys.humanResultKey) {
                this.humanStatus = if (statusFlag) 2 else 3
            }

            // Read before the page check. It is used only on page 0.
            val selection = view.getSelectedTools()
            if (view.getSelectPage() == 0) {
                // A successful mask on the auto page prompts the user to tap the object to remove
                // and resets the auto tools.
                if (key == ContextKeys.maskResultKey && statusFlag) {
                    editorContext.getContextStore().send(com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey, ToastEvent("点击选中你想消除的对象"))
                    contextStore.send(
                        ContextKeys.resetAutoKey,
                        com.bririlin.kmp_ai_studio.image_editor.context
                            .ActionEvent(),
                    )
                }
                // With nothing selected, the watermark tool is auto-selected only when the handler
                // is enabled and the watermark result succeeded.
                if (selection.isEmpty()) {
                    if (view.isEnableHandler() && key == ContextKeys.watermarkResultKey && statusFlag) {
                        view.selectToolById(0, "watermark")
                    }
                } else {
                    // Each selected tool reacts only to its own result key, except the wand entry,
                    // which runs for every result key.
                    for (tool in selection) {
                        // Re-selects the watermark on success and deselects it on failure, so the
                        // selection follows the latest detection result.
                        if (tool.getId() == "watermark" && key == ContextKeys.watermarkResultKey) {
                            if (!statusFlag) {
                                view.deselectToolById(0, "watermark")
                            } else {
                                view.selectToolById(0, "watermark")
                            }
                        }

                        if (tool.getId() == "human" && key == ContextKeys.humanResultKey) {
                            if (!statusFlag) {
                                view.deselectToolById(0, "human")
                            } else {
                                view.selectToolById(0, "human")
                            }
                        }

                        // An erase result re-sends handwriteKey, so the handwrite tool stays
                        // active after an erase finishes.
                        if (tool.getId() == "handwrite") {
                            if (key == ContextKeys.eraseResultKey) {
                                contextStore.send(
                                    ContextKeys.handwriteKey,
                                    com.bririlin.kmp_ai_studio.image_editor.context
                                        .ActionEvent(),
                                )
                            }
                        }

                        // Clears the doodle on any result. The completion toast is shown only
                        // once, while the wand is still at status 1, and the status then moves to
                        // 2.
                        if (tool.getId() == "wand") {
                            view.postDoodleClear()
                            if (this.wandStatus == 1) {
                                editorContext.getContextStore().send(com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey, ToastEvent("智能分割完成"))
                                this.wandStatus = 2
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The event carries the auto or manual mode and the text of the latest undo commit, or an
     * empty string when there is none.
     */
    private fun sendModeEvent(mode: String, label: String?) {
        contextStore.send(
            ContextKeys.modeEventKey,
            com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent(null, mode, label),
        )
    }

    private fun sendDelayedMode(mode: String?) {
        contextStore.send(
            ContextKeys.delayedModeKey,
            com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent(null, mode),
        )
    }

    /**
     * Works only while startPending is set, and then clears it, so later calls do nothing until
     * resetFlags or onSessionStart. It marks human detection as running and restarts the 1000 ms
     * default-state timer. The mode event is posted after delayMillis, using a commit label
     * captured now rather than at delivery.
     */
    private fun scheduleRefresh(clearHistory: Boolean, delayMillis: Long) {
        if (this.startPending) {
            this.humanStatus = 1
            handler.removeCallbacks(defaultStateRunnable)
            handler.postDelayed(defaultStateRunnable, 1000L)
            val mode: String = if (view.getSelectPage() == 1) "manual" else "auto"
            val commit = history.findUndoCommit()
            val label = commit?.text() ?: ""
            handler.postDelayed({ sendModeEvent(mode, label) }, delayMillis)
            this.startPending = false
        }
    }

    /**
     * Sends the auto tip once per cycle and marks watermark detection as running (status 1).
     */
    private fun sendWatermarkTip() {
        if (this.autoTipPending) {
            this.watermarkStatus = 1
            contextStore.send(
                ContextKeys.autoTipKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
            this.autoTipPending = false
        }
    }

    /**
     * The same as scheduleRefresh with no delay, and still gated by startPending.
     */
    private fun refreshNow() {
        scheduleRefresh(true, 0L)
    }

    /**
     * Both view states are taken from the given instance. Callers usually pass the current field.
     */
    private fun updateHistoryState(history: EditHistory) {
        view.setUndoRedoState(history)
        view.setCompareState(history)
    }

    /**
     * Maps progress linearly from 0–100 onto 1.0–10.0 as a Float string. For example, 50 gives 1 +
     * 0.5 × 9 = "5.5", while 150 is clamped to 100 and gives "10.0", and -5 is clamped to 0 and
     * gives "1.0".
     */
    private fun formatStrength(progress: Int): String {
        val clamped = progress.coerceIn(0, 100)
        return (1.0f + ((clamped / 100.0f) * 9.0f)).toString()
    }

    private fun enableBottomShell() {
        view.setBottomShellEnabled(true)
    }

    /**
     * Runs posted from onSessionEnd, so the undo and redo view reflects the history as it stands
     * when the post runs.
     */
    private fun restorePanelState() {
        view.setBottomShellEnabled(false)
        view.undoRedoView.updateState(this.history)
    }

    /**
     * Runs 1000 ms after scheduleRefresh unless cancelPending removes it first, which happens on a
     * human result, a segment failure or unregisterListeners.
     */
    private fun sendDefaultState() {
        contextStore.send(
            ContextKeys.resetDefaultKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .EditorDefaultState(),
        )
    }

    private fun dismissGuide() {
        view.doodleDrawView.dismissGuide()
    }

    /**
     * All three tool modes use the same doodle style and hide the seek view. Pen shows the
     * parameter panel and the paint tip.
     */
    private fun showPenMode() {
        val v = view.doodleDrawView
        v.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        v.hideSeekView()
        view.showParamAdjust()
        v.showPaintTip()
    }

    /**
     * Eraser shows the parameter panel but hides the item tip.
     */
    private fun showEraserMode() {
        val v = view.doodleDrawView
        v.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        v.hideSeekView()
        view.showParamAdjust()
        v.hideItemTip()
    }

    /**
     * Wand has no strength parameter, so the parameter panel is hidden and the wand tip is shown.
     */
    private fun showWandMode() {
        val v = view.doodleDrawView
        v.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        v.hideSeekView()
        view.hideParamAdjust()
        v.showWandTip()
    }

    /**
     * Removes only the pending default-state runnable. Other posted lambdas, such as the delayed
     * mode events, stay queued.
     */
    fun cancelPending() {
        handler.removeCallbacks(defaultStateRunnable)
    }

    /**
     * Emits an empty ActionEvent on cancelKey. sendClose and sendReset below send the same key and
     * payload.
     */
    fun sendCancel() {
        contextStore.send(
            ContextKeys.cancelKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .ActionEvent(),
        )
    }

    fun sendClose() {
        contextStore.send(
            ContextKeys.cancelKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .ActionEvent(),
        )
    }

    fun sendReset() {
        contextStore.send(
            ContextKeys.cancelKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .ActionEvent(),
        )
    }

    /**
     * The reset action has a null image key and the code "0". onBackOrReset sends it.
     */
    fun sendActionReset() {
        contextStore.send(
            ContextKeys.actionKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .ActionContext(null, "0"),
        )
    }

    /**
     * Applies only when history has a commit to redo. In that case history.imageKey must be
     * non-null, or the assertion throws.
     */
    fun sendActionApply() {
        if (history.findRedoCommit() != null) {
            contextStore.send(
                ContextKeys.actionKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionContext(history.imageKey!!, "1"),
            )
        }
    }

    /** Compare held: the canvas hides the brush strokes until it is released (brushCompareUp). */
    fun onComparePressed() {
        contextStore.send(ContextKeys.brushCompareDown, com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent())
    }

    /**
     * Pairs with onComparePressed, and should follow each press so the strokes become visible
     * again.
     */
    fun onCompareReleased() {
        contextStore.send(ContextKeys.brushCompareUp, com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent())
    }

    fun sendEraseTab() {
        contextStore.send(
            ContextKeys.eraseTabKey,
            com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent(null, "erase"),
        )
    }

    /**
     * Publishes the current tool with the mapped strength. After that tool has been deselected,
     * lastTool is "" and an empty tool id is sent.
     */
    fun sendStrength(progress: Int) {
        editorContext
            .getContextStore()
            .send(
                com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.defaultStateKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .EditorDefaultState(
                        lastTool,
                        this.formatStrength(progress),
                    ),
            )
    }

    /**
     * Does nothing when there is no redo commit. Otherwise it hands the history to the parent and
     * then copies this panel's operation descriptions into the parent's stack.
     */
    fun syncHistory() {
        if (history.findRedoCommit() == null) {
            return
        }
        parentViewModel.recordHistory(history)
        PanelOpDescriber.transferOpDes(parentViewModel.getHistoryStack(), opRecorder)
    }

    val recorder: OpDesRecorder
        get() = opRecorder

    /**
     * Has to be called when the panel is torn down. It unobserves the same fifteen listener
     * instances that init registered and then cancels the IO scope. The history observer is not
     * removed here.
     */
    fun unregisterListeners() {
        cancelPending()
        contextStore.unobserve(ContextKeys.sessionStartKey, sessionStartListener)
        contextStore.unobserve(ContextKeys.sessionEndKey, sessionEndListener)
        contextStore.unobserve(ContextKeys.operationAddedKey, operationAddedListener)
        contextStore.unobserve(ContextKeys.shownCheckKey, shownCheckListener)
        contextStore.unobserve(ContextKeys.watermarkResultKey, watermarkResultListener)
        contextStore.unobserve(ContextKeys.maskDoneKey, maskDoneListener)
        contextStore.unobserve(ContextKeys.humanResultKey, humanResultListener)
        contextStore.unobserve(ContextKeys.segmentFailedKey, segmentFailedListener)
        contextStore.unobserve(ContextKeys.maskResultKey, maskResultListener)
        contextStore.unobserve(ContextKeys.eraseResultKey, eraseResultListener)
        contextStore.unobserve(ContextKeys.markerStateKey, markerStateListener)
        contextStore.unobserve(ContextKeys.doodleClearKey, doodleClearListener)
        contextStore.unobserve(ContextKeys.undoUnavailKey, applyRequestListener)
        contextStore.unobserve(ContextKeys.backOrResetKey, backOrResetListener)
        contextStore.unobserve(ContextKeys.historyUpdateKey, historyUpdateListener)
        scope.cancel()
    }

    /**
     * Sends the erase and erase-tab events, then the mode refresh gated by startPending. For the
     * watermark tool it also sends the one-shot auto tip.
     */
    fun onEraseStart(toolId: String?) {
        contextStore.send(
            ContextKeys.eraseKey,
            com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent(null, "erase"),
        )
        contextStore.send(
            ContextKeys.eraseTabKey,
            com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent(null, "erase"),
        )
        refreshNow()
        if (toolId == "watermark") {
            sendWatermarkTip()
        }
    }

    /**
     * Resets the auto tools when on page 0, and the manual tools on any other page.
     */
    fun selectPageTab() {
        if (view.getSelectPage() == 0) {
            contextStore.send(
                ContextKeys.resetAutoKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
        } else {
            contextStore.send(
                ContextKeys.resetManualKey,
                com.bririlin.kmp_ai_studio.image_editor.context
                    .ActionEvent(),
            )
        }
    }

    /**
     * Returns false and shows a toast only for watermark or human when their status is 3, meaning
     * detection failed. Every other id and status can be selected, including status 4.
     */
    fun canSelect(item: PanelConfig): Boolean {
        val id = item.getId()
        if (id == "watermark") {
            if (this.watermarkStatus == 3) {
                editorContext
                    .getContextStore()
                    .send(
                        com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey,
                        ToastEvent("未识别到水印，建议使用手动工具"),
                    )
                return false
            }
        } else if (id == "human" && humanStatus == 3) {
            editorContext
                .getContextStore()
                .send(
                    com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey,
                    ToastEvent("未识别到路人，建议使用手动工具"),
                )
            return false
        }
        return true
    }

    /**
     * Turns a tool tap into canvas events. Whatever the id, even one with no branch below, it
     * becomes lastTool and is added to the canvas stats.
     */
    fun onToolSelected(item: PanelConfig) {
        val id = item.getId()
        when (id) {
            "eraser" -> {
                EditorStatTracker.reportEliminateToolClick("eraser")
                // The mode layout is posted to the view, so it runs after the default-state event
                // below has been sent.
                view.post { this.showEraserMode() }
                this.contextStore.send(
                    ContextKeys.defaultStateKey,
                    com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState("eraser", formatStrength(view.getDoodleSeekProgress())),
                )
            }

            "handwrite" -> {
                // The handwrite hint is sent once per flag cycle. The handwrite event itself is
                // sent on every selection.
                if (handwriteHintPending) {
                    this.contextStore.send(
                        ContextKeys.handwriteHintKey,
                        com.bririlin.kmp_ai_studio.image_editor.context
                            .ActionEvent(),
                    )
                    this.handwriteHintPending = false
                }
                this.contextStore.send(
                    ContextKeys.handwriteKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
            }

            "human" -> {
                // If startPending is still set, this marks human detection as running and posts
                // the mode event straight away, before the enter and reset events below.
                refreshNow()
                this.contextStore.send(
                    ContextKeys.humanEnterKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
                this.contextStore.send(
                    ContextKeys.resetAutoKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
            }

            "pen" -> {
                EditorStatTracker.reportEliminateToolClick("manual_brush")
                view.post { this.showPenMode() }
                this.contextStore.send(
                    ContextKeys.defaultStateKey,
                    com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState("pen", formatStrength(view.getDoodleSeekProgress())),
                )
            }

            "wand" -> {
                EditorStatTracker.reportEliminateToolClick("smart_select")
                // Uses up startPending directly, so a later scheduleRefresh sends no mode event
                // until the flags are reset. The manual mode event is sent without delay, and
                // wandStatus 1 tells the result and failure paths that a segmentation is waiting.
                if (startPending) {
                    val commit = history.findUndoCommit()
                    val label: String = commit?.text() ?: ""
                    contextStore.send(
                        ContextKeys.modeEventKey,
                        com.bririlin.kmp_ai_studio.image_editor.context
                            .ActionEvent(null, "manual", label),
                    )
                    editorContext.getContextStore().send(
                        com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys.toastKey,
                        ToastEvent("智能分割中"),
                    )
                    this.wandStatus = 1
                    this.startPending = false
                }
                view.post { this.showWandMode() }
                this.contextStore.send(
                    ContextKeys.defaultStateKey,
                    com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState("wand", ""),
                )
            }

            "watermark" -> {
                // Selecting the watermark also resets the auto tools, and it sends the one-shot
                // tip at most once per cycle.
                this.watermarkSelected = true
                sendWatermarkTip()
                this.contextStore.send(
                    ContextKeys.watermarkSelectKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
                this.contextStore.send(
                    ContextKeys.resetAutoKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
            }
        }
        this.lastTool = id
        LNCanvasView.addStat(id)
    }

    /**
     * The three brush tools return the canvas to its default state and refresh the doodle. The
     * other tools send their own exit events, and every id is removed from the canvas stats.
     */
    fun onToolDeselected(item: PanelConfig) {
        val id = item.getId()
        when (id) {
            "eraser", "pen", "wand" -> {
                this.contextStore.send(
                    ContextKeys.defaultStateKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .EditorDefaultState(),
                )
                view.postDoodleRefresh()
            }

            "handwrite" -> {
                this.contextStore.send(
                    ContextKeys.handwriteExitKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
            }

            "human" -> {
                this.contextStore.send(
                    ContextKeys.clearToolKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
            }

            "watermark" -> {
                this.contextStore.send(
                    ContextKeys.watermarkDeselectKey,
                    com.bririlin.kmp_ai_studio.image_editor.context
                        .ActionEvent(),
                )
                this.watermarkSelected = false
            }
        }
        LNCanvasView.removeStat(id)
        // lastTool is cleared only when the tool being deselected is the current one, so
        // deselecting an older tool keeps the current one.
        if (!this.lastTool.isEmpty() && this.lastTool == id) {
            this.lastTool = ""
        }
    }

    /**
     * Locks the panel: it disables start and the handler and greys out undo and redo. It then asks
     * the canvas to reset everything while keeping the watermark when it was last selected, and
     * passes an empty target otherwise.
     */
    fun hideTools() {
        view.setStartButtonDisable()
        view.setEnableHandler(false)
        view.undoRedoView.updateState(false, false)
        val target = if (this.watermarkSelected) "watermark" else ""
        this.contextStore.send(
            ContextKeys.resetAllKey,
            com.bririlin.kmp_ai_studio.image_editor.context
                .ActionEvent(null, target),
        )
    }

    /**
     * History and the operation recorder are stepped together, so their positions stay matched for
     * syncHistory.
     */
    fun redo() {
        history.redo()
        (opRecorder as PanelHistoryStack).redo()
    }

    /**
     * Follows the same order as redo, history first and then the recorder.
     */
    fun undo() {
        history.undo()
        (opRecorder as PanelHistoryStack).undo()
    }

    override fun onItemUnselected(itemView: DoodleDrawItemView, position: Int) {
    }

    override fun onItemSelected(itemView: DoodleDrawItemView, position: Int) {
    }

    /**
     * Called on every progress change, whether or not it came from the user, and each call sends a
     * new default-state event.
     */
    override fun onProgressChanged(
        seekBar: DoodleDrawItemView?,
        progress: Int,
        fromUser: Boolean,
    ) {
        this.sendStrength(progress)
    }

    override fun onStartTrackingTouch() {
        super.onStartTrackingTouch()
    }

    override fun onStopTrackingTouch() {
        super.onStopTrackingTouch()
    }
}
