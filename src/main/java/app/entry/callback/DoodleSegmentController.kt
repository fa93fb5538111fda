/*
 * Coordinates the doodle panel's magic-wand segmentation, brush tools and two layers of undo
 * history for the editor's entry panel, talking to the rest of the editor only through the event
 * bus on EditorContext. The init blocks subscribe handlers for prompt, segmentation, panel and
 * image events, and the DoodleDrawView calls back into the selection and progress methods, which
 * publish brush, mode and segmentation events in return. Two flags, pendingSegment and
 * readyToSegment, track whether a wand segmentation is in flight and whether the next panel show
 * should send the current image again. Undo state comes from the optional DraftHost and from a
 * local EditorSession of prompt records; the undo/redo and compare views are refreshed from both
 * after each change. Each method first asks InstrumentAPI whether the Surgeon runtime handles its
 * key, and if so hands over its arguments and returns at once.
 */
package app.entry.callback

import android.os.Handler
import android.os.Looper
import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryCommand
import app.history.HistoryEvent
import app.history.HistoryEvent2
import app.history.HistoryListener
import app.history.UndoRecord
import dl.PanelConfig
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.brarelor.AIBottomContainer.InputMode
import com.brarelor.CompareView
import com.brarelor.UndoRedoView
import com.brarelor.cms.AERedrawItemData
import com.brarelor.panel.create
import com.brarelor.panel.entry.EntryPanel
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.brarelor.panel.view.doodledraw.DoodleDrawView.ItemType
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.BrushEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.ImageEvent
import com.bririlin.kmp_ai_studio.image_editor.context.PromptEvent
import com.bririlin.kmp_ai_studio.image_editor.context.StringEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ToastEvent
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import java.util.UUID

/**
 * draftHost may be null; then segmentation results are imported but never pushed as history, and
 * undo, redo and compare depend on the local session alone.
 */
class DoodleSegmentController(
    private val entryPanel: EntryPanel,
    private val editorContext: EditorContext,
    private val draftHost: DraftHost?,
) : DoodleDrawView.ItemSelectionCallback, HistoryListener<UndoRecord> {
    /**
     * The three views are injected through their setters after construction, and every use goes
     * through a safe call, so events that arrive before a view is set skip that view's update.
     */
    private var doodleView: DoodleDrawView? = null
    private var undoRedoView: UndoRedoView? = null
    private var compareView: CompareView? = null

    /**
     * Local prompt history. It is created lazily by historySession and set back to null by
     * clearHistory, by onSegmentResult, and by onRedoOrAccept when it has nothing to undo, so the
     * next historySession call reseeds it from the current draft data.
     */
    private var historyStack: EditorSession<UndoRecord>? = null
    /**
     * True from a wand selection until the first success or failure event; only then do those
     * handlers cancel the timeout toast and show their own toast.
     */
    private var pendingSegment = false

    init {
        // This init block runs before the one that subscribes the listeners, because Kotlin runs
        // init blocks and property initializers in declaration order.
        editorContext.prepare()
    }

    /**
     * Gates onPanelShown so a shown panel sends the current image only once until a result,
     * failure, image change or history refresh sets it back to true.
     */
    private var readyToSegment = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps the last submitted prompt until the next PromptEvent; onSegmentResult uses it to label
     * the history item it pushes.
     */
    private var promptText: String = ""

    /**
     * Kept as fields rather than locals so onItemSelected can subscribe these same instances when
     * the wand or paint tool is picked.
     */
    private val maskUpdateListener = ActionListener { _, _ ->
        onMaskUpdated()
    }
    private val paintFinishListener = ActionListener { _, _ ->
        onPaintFinished()
    }

    /**
     * The listeners are local values because they are only handed to subscribe; each one forwards
     * to the matching private handler, and most of those handlers check the event's type
     * themselves.
     */
    init {
        val promptListener = ActionListener { _, event ->
            onPromptSubmitted(event)
        }
        val resultListener = ActionListener { _, event ->
            onSegmentResult(event)
        }
        val inputListener = ActionListener { _, event ->
            onInputRestored(event)
        }
        val promptEditListener = ActionListener { _, event ->
            onPromptResultSelected(event)
        }
        val panelStateListener = ActionListener { _, _ ->
            onPanelStateChanged()
        }
        val successListener = ActionListener { _, _ ->
            onSegmentSucceeded()
        }
        val failureListener = ActionListener { _, _ ->
            onSegmentFailed()
        }
        val enableListener = ActionListener { _, _ ->
            onEnableSegmentInput()
        }
        val disableListener = ActionListener { _, _ ->
            onDisableSegmentInput()
        }
        val imageChangeListener = ActionListener { _, _ ->
            onImageChanged()
        }
        val panelShownListener = ActionListener { _, _ ->
            onPanelShown()
        }

        // When the hot-patch runtime handles this key, none of the subscriptions below are made
        // here.
        if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("21", arrayOf(this))
        } else {
            val eventBus = editorContext.eventBus()

            eventBus.subscribe(ContextKeys.promptSubmitted(), promptListener)
            editorContext.eventBus().subscribe(ContextKeys.segmentResult(), resultListener)
            editorContext.eventBus().subscribe(ContextKeys.inputRestored(), inputListener)
            editorContext.eventBus().subscribe(ContextKeys.segmentSucceeded(), successListener)
            editorContext.eventBus().subscribe(ContextKeys.segmentFailed(), failureListener)
            editorContext.eventBus().subscribe(ContextKeys.promptEdited(), promptEditListener)
            editorContext.eventBus().subscribe(ContextKeys.panelStateChanged(), panelStateListener)
            editorContext.eventBus().subscribe(ContextKeys.enableSegmentInput(), enableListener)
            editorContext.eventBus().subscribe(ContextKeys.disableSegmentInput(), disableListener)
            editorContext.eventBus().subscribe(ContextKeys.imageChanged(), imageChangeListener)
            editorContext.eventBus().subscribe(ContextKeys.panelShown(), panelShownListener)
        }
    }

    /**
     * Sends the current image for segmentation the first time the panel is shown after
     * readyToSegment was set, then clears the flag so repeated show events do nothing.
     */
    private fun onPanelShown() {
        if (InstrumentAPI.support(`$surgeonFlag`, "37")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("37", arrayOf(this))
            return
        }
        if (entryPanel.isShown()) {
            if (!readyToSegment) {
                return
            }
            readyToSegment = false
            applyCurrentImage()
        }
    }

    /**
     * Ignores any payload that is not an ActionEvent. Otherwise it returns the panel to text input
     * and recomputes the button states, as refreshUndoState does.
     */
    private fun onInputRestored(event: Any?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "27")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("27", arrayOf(this, event))
            return
        }
        if (event !is ActionEvent) {
            return
        }
        entryPanel.setInputMode(InputMode.INPUT)
        undoRedoView?.updateState(canUndo(), canRedo())
        compareView?.updateState(draftHost?.canUndo() == true && historyStack?.canUndo() != true)
    }

    /**
     * Resolves the draft host's current draft through the draft session to an image URL and
     * publishes it as the segmentation image. When there is no host, draft or URL, the published
     * value is an empty string.
     */
    fun applyCurrentImage() {
        if (InstrumentAPI.support(`$surgeonFlag`, "38")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("38", arrayOf(this))
            return
        }
        val activeData = editorContext

        val latestUrl = draftHost?.currentDraft()?.let { activeData.draftSession().resolveImageRef(it).data }?.imageUrl

        activeData.eventBus().publish(ContextKeys.segmentImage(), ActionEvent(value = latestUrl ?: ""))
    }

    /**
     * Undo/redo is enabled when either history layer can act. Compare is enabled only when the
     * draft host can undo and the local session cannot, and a null session counts as unable to
     * undo.
     */
    private fun refreshUndoState() {
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this))
            return
        }
        undoRedoView?.updateState(canUndo(), canRedo())
        compareView?.updateState(draftHost?.canUndo() == true && historyStack?.canUndo() != true)
    }

    /**
     * Triggered by mask updates once a wand or paint tool has been selected; lets the doodle view
     * decide whether the erase tool should be visible.
     */
    private fun onMaskUpdated() {
        if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf(this))
            return
        }
        doodleView?.updateEraseItemVisibility()
    }

    private fun onPanelStateChanged() {
        if (InstrumentAPI.support(`$surgeonFlag`, "29")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("29", arrayOf(this))
            return
        }
        entryPanel.isShown()
    }

    /**
     * Redo is available when either the draft host or the local session can redo; a missing layer
     * counts as false.
     */
    fun canRedo(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "59")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("59", arrayOf(this)) as Boolean
        }
        return draftHost?.canRedo() == true || historyStack?.canRedo() == true
    }

    /**
     * Stores the prompt for the coming result and disables compare, undo and redo while the panel
     * shows the loading state.
     */
    private fun onPromptSubmitted(event: Any?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("25", arrayOf(this, event))
            return
        }
        if (event !is PromptEvent) {
            return
        }
        promptText = event.prompt
        entryPanel.setInputMode(InputMode.LOADING)
        compareView?.updateState(false)
        undoRedoView?.updateState(false, false)
    }

    /**
     * Runs only through segmentTimeoutTask, which onItemSelected posts with a 100 ms delay, so
     * this toast appears only if neither success nor failure removed the task first.
     */
    private fun showSegmentingStatus() {
        if (InstrumentAPI.support(`$surgeonFlag`, "76")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("76", arrayOf(this))
            return
        }

        editorContext.eventBus().publish(ContextKeys.toast(), ToastEvent("智能分割中"))

    }

    /**
     * Only when the panel is shown and no doodle item is selected (including when no doodle view
     * is set) does it publish the current image as segment input.
     */
    private fun onEnableSegmentInput() {
        if (InstrumentAPI.support(`$surgeonFlag`, "34")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("34", arrayOf(this))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        if (doodleView?.getSelectedDoodleDrawItemView() == null) {
            onWandDeselected()
        }
    }

    /**
     * Same conditions as onEnableSegmentInput, but publishes the type "0" segment input that
     * resetSegmentInput builds instead of an image.
     */
    private fun onDisableSegmentInput() {
        if (InstrumentAPI.support(`$surgeonFlag`, "35")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("35", arrayOf(this))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        if (doodleView?.getSelectedDoodleDrawItemView() == null) {
            resetSegmentInput()
        }
    }

    /**
     * Cancels the pending timeout toast and shows the failure toast only for a segmentation this
     * controller started. readyToSegment is reset whenever the panel is shown, even without a
     * pending request.
     */
    private fun onSegmentFailed() {
        if (InstrumentAPI.support(`$surgeonFlag`, "33")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("33", arrayOf(this))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        if (pendingSegment) {
            pendingSegment = false
            mainHandler.removeCallbacks(segmentTimeoutTask)

            editorContext.eventBus().publish(ContextKeys.toast(), ToastEvent("当前图片无法分割"))

        }
        readyToSegment = true
    }

    /**
     * Handles a finished algorithm result: it leaves the loading state, discards the local prompt
     * history, imports the result image and records it as a new draft in the host history.
     */
    private fun onSegmentResult(event: Any?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "26")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("26", arrayOf(this, event))
            return
        }
        if (event !is AlgorithmResultHolder) {
            return
        }
        entryPanel.scheduleInputClear()
        entryPanel.setInputMode(InputMode.INPUT)
        historyStack = null
        // resultUrl is asserted non-null, so a holder without a URL throws here, after the input
        // mode has already been switched.
        val resultUrl = event.resultUrl!!
        // A fresh random key per result keeps each imported image distinct in the draft session.
        val assetKey = UUID.randomUUID().toString()
        editorContext.draftSession().importImage(assetKey, resultUrl)
        if (draftHost != null) {
            // A result counts as a prompt operation whenever a prompt has been submitted, because
            // promptText holds the last one.
            val isPromptOp = promptText.isNotEmpty()
            val draft = draftHost.currentDraft()
            val updatedDraft = draft?.let { DraftTemplateApplier.withImage(it, assetKey) }

            if (updatedDraft != null) {
                // Nothing is pushed when the host has no current draft or the template applier
                // returns null.
                val historyItem = updatedDraft.create(promptText, isPromptOp)
                draftHost.push(historyItem)
            }
        }
        readyToSegment = true

        postWandCheck()
    }

    /**
     * Posts rather than calls, so the wand re-selection runs after the work already queued on the
     * main thread.
     */
    private fun postWandCheck() {
        if (InstrumentAPI.support(`$surgeonFlag`, "60")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("60", arrayOf(this))
            return
        }
        mainHandler.post { this.refreshWandSelection() }
    }

    /**
     * Re-selects the current item only when it is the wand; no selection or another tool means
     * nothing happens.
     */
    private fun refreshWandSelection() {
        if (InstrumentAPI.support(`$surgeonFlag`, "78")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("78", arrayOf(this))
            return
        }
        val selected = doodleView?.getSelectedDoodleDrawItemView() ?: return
        if (selected.getItemType() == ItemType.WAND) {
            doodleView?.reselectItem(selected)
        }
    }

    /**
     * A new image re-arms readyToSegment and sends that image at once, but only while the panel is
     * shown.
     */
    private fun onImageChanged() {
        if (InstrumentAPI.support(`$surgeonFlag`, "36")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("36", arrayOf(this))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        readyToSegment = true
        applyCurrentImage()
    }

    /**
     * Replaces the current local history record with one carrying the chosen text and pushes it as
     * a new entry. current() is asserted non-null, and historySession() creates the session first
     * if needed.
     */
    private fun onPromptResultSelected(event: Any?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "28")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("28", arrayOf(this, event))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        if (event !is StringEvent) {
            return
        }
        val updatedOp = historySession().current()!!.copy(content = event.value)
        historySession().push(updatedOp)
    }

    /**
     * Acts only for a segmentation this controller started while the panel is shown. It clears
     * pendingSegment, cancels the timeout toast, shows the completion toast and wand tip, and
     * keeps readyToSegment false.
     */
    private fun onSegmentSucceeded() {
        if (InstrumentAPI.support(`$surgeonFlag`, "32")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("32", arrayOf(this))
            return
        }
        if (!entryPanel.isShown()) {
            return
        }
        if (!pendingSegment) {
            return
        }
        pendingSegment = false
        // A patched handler for this key replaces only the timeout cancellation; the toast and tip
        // below still run.
        if (InstrumentAPI.support(`$surgeonFlag`, "40")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("40", arrayOf(this))
        } else {
            mainHandler.removeCallbacks(segmentTimeoutTask)
        }

        editorContext.eventBus().publish(ContextKeys.toast(), ToastEvent("智能分割完成"))

        doodleView?.showWandTip()
        readyToSegment = false
    }

    /**
     * Subscribed only after the paint tool is selected; it refreshes the erase tool visibility in
     * the same way as onMaskUpdated.
     */
    private fun onPaintFinished() {
        if (InstrumentAPI.support(`$surgeonFlag`, "31")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("31", arrayOf(this))
            return
        }
        doodleView?.updateEraseItemVisibility()
    }

    // Shows the progress toast when the wand segmentation has not finished within the delay.
    private val segmentTimeoutTask = Runnable { this.showSegmentingStatus() }

    /**
     * HistoryListener callbacks. historySession passes this controller as the listener of the
     * local session it creates, so these callbacks refresh the buttons after local history
     * changes.
     */
    override fun onHistoryUndo(
        history: HistoryEvent<UndoRecord>,
        undoRecord: UndoRecord
    ) {
        @Suppress("UNCHECKED_CAST")
        val operation = undoRecord as UndoRecord
        if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this, history, operation))
            return
        }
        refreshUndoState()
    }

    override fun onUndo(history: HistoryEvent<UndoRecord>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf(this, history))
            return
        }
        refreshUndoState()
    }

    override fun onRedo(history: HistoryEvent<UndoRecord>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf(this, history))
            return
        }
        // Before the button refresh, a redo also writes the draft host's current draft back into
        // the draft session.
        draftHost?.currentDraft()?.let { editorContext.draftSession().updateDraftData(it) }
        refreshUndoState()
    }

    /**
     * Publishing an empty BrushEvent and the inactive signal resets tool state on every unselect.
     * The block below runs only when the doodle view exists and reports no wand, paint or erase
     * selection; a null view makes each comparison false and skips it.
     */
    override fun onItemUnselected(v: DoodleDrawItemView, pos: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "43")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("43", arrayOf(this, v, pos))
            return
        }
        editorContext.eventBus().publish(ContextKeys.brushChanged(), BrushEvent())
        editorContext.eventBus().signal(ContextKeys.wandInactive())
        if (doodleView?.isWandItemSelected() == false &&
            doodleView?.isPaintItemSelected() == false &&
            doodleView?.isEraseItemSelected() == false
        ) {
            // With no tool active, the selection is cleared, local history is discarded and the
            // editor is switched to move mode.
            editorContext.eventBus().publish(ContextKeys.selectionCleared(), ImageEvent())
            clearHistory()
            refreshUndoState()
            editorContext.eventBus().publish(
                ContextKeys.modeChanged(),
                StringEvent(value = "move")
            )
        }
    }

    /**
     * A null item is reported as the wand tool; the progress value becomes the brush scale through
     * formatBrushScale.
     */
    override fun onProgressChanged(v: DoodleDrawItemView?, pos: Int, isFromUser: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "42")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("42", arrayOf(this, v, pos, isFromUser))
            return
        }
        editorContext.eventBus().publish(
            ContextKeys.brushChanged(),
            BrushEvent(
                if (v != null) itemTypeToTool(v.getItemType()) else "wand",
                formatBrushScale(pos),
            ),
        )
    }

    /**
     * Maps slider progress linearly onto 1 to 10 after clamping to 0..100. For example, 50 gives
     * 0.5 * 9 + 1 = 5.5 and returns "5.5", 0 gives "1.0", and 150 is clamped to 100 and gives
     * "10.0".
     */
    private fun formatBrushScale(progress: Int): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "45")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("45", arrayOf(this, progress)) as String
        }
        val clamped = progress.coerceIn(0, 100)

        val outInt = (clamped / 100f) * 9f + 1f
        return outInt.toString()
    }

    /**
     * Every selection first publishes the selected tool and its scale; the wand, paint and no-tool
     * cases then add their own steps.
     */
    override fun onItemSelected(v: DoodleDrawItemView, pos: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "41")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("41", arrayOf(this, v, pos))
            return
        }
        editorContext.eventBus().publish(
            ContextKeys.brushChanged(),
            BrushEvent(
                itemTypeToTool(v.getItemType()),
                formatBrushScale(pos),
            ),
        )
        // Picking the wand starts a segmentation: the timeout toast is armed, the current image is
        // sent on the next main-thread turn, and the flags mark a request in flight so
        // onPanelShown will not send it again.
        if (v.getItemType() == ItemType.WAND) {
            if (InstrumentAPI.support(`$surgeonFlag`, "39")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("39", arrayOf(this))
            } else {
                mainHandler.postDelayed(segmentTimeoutTask, 100L)
            }
            mainHandler.post { applyImageFromPost() }
            pendingSegment = true
            readyToSegment = false
            editorContext.eventBus().signal(ContextKeys.wandActive())
        } else {
            editorContext.eventBus().signal(ContextKeys.wandInactive())
        }
        // These subscriptions are made at selection time, so mask and paint-finish events reach
        // this controller only after such a tool has been chosen.
        if (v.getItemType() == ItemType.WAND || v.getItemType() == ItemType.PAINT) {
            editorContext.eventBus().subscribe(ContextKeys.maskUpdated(), maskUpdateListener)
        }
        if (v.getItemType() == ItemType.PAINT) {
            editorContext.eventBus().subscribe(ContextKeys.paintFinished(), paintFinishListener)
        }
        // Same no-tool check as in onItemUnselected: skipped when the doodle view is null, and
        // otherwise clears selection and local history and switches to move mode.
        if (doodleView?.isWandItemSelected() == false &&
            doodleView?.isPaintItemSelected() == false &&
            doodleView?.isEraseItemSelected() == false
        ) {
            editorContext.eventBus().publish(ContextKeys.selectionCleared(), ImageEvent())
            clearHistory()
            refreshUndoState()
            editorContext.eventBus().publish(
                ContextKeys.modeChanged(),
                StringEvent(value = "move")
            )
        }
    }

    /**
     * PAINT maps to "pen" and ERASE to "eraser"; every other type, WAND included, maps to "wand".
     */
    private fun itemTypeToTool(type: ItemType): String {
        if (InstrumentAPI.support(`$surgeonFlag`, "44")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("44", arrayOf(this, type)) as String
        }
        return when (type) {
            ItemType.PAINT -> "pen"
            ItemType.ERASE -> "eraser"
            else -> "wand"
        }
    }

    /**
     * Exists so the main-thread post in onItemSelected goes through its own patchable entry before
     * sending the image.
     */
    private fun applyImageFromPost() {
        if (InstrumentAPI.support(`$surgeonFlag`, "77")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("77", arrayOf(this))
            return
        }
        applyCurrentImage()
    }

    /**
     * Built fresh on each access, so callers receive a new three-item list every time.
     */
    private val defaultRedrawItems: List<AERedrawItemData>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "47")) {
                @Suppress("UNCHECKED_CAST")
                return `$surgeonFlag`!!.`surgeon$dispatch`("47", arrayOf(this)) as List<AERedrawItemData>
            }
            return ArrayList<AERedrawItemData>().apply {
                add(AERedrawItemData("浅蓝色短发造型"))
                add(AERedrawItemData("正面直立姿势"))
                add(AERedrawItemData("双手叉腰动作"))
            }
        }

    fun setUndoRedoView(view: UndoRedoView) {
        if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf(this, view))
            return
        }
        undoRedoView = view
    }

    fun setCompareView(view: CompareView) {
        if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf(this, view))
            return
        }
        compareView = view
    }

    fun setDoodleView(view: DoodleDrawView) {
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf(this, view))
            return
        }
        doodleView = view
    }

    /**
     * Returns the local session, creating it on first use with a record built from the draft
     * session's current data and this controller as the listener; later calls reuse it until
     * historyStack is cleared.
     */
    fun historySession(): EditorSession<UndoRecord> {
        if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
            @Suppress("UNCHECKED_CAST")
            return `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this)) as EditorSession<UndoRecord>
        }
        return historyStack ?: run {

            val source = editorContext.draftSession().getCurrentDraftData()

            EditorSession(
                UndoRecord(source, null, null),
                this,
            ).also { historyStack = it }
        }
    }

    fun clearHistory() {
        if (InstrumentAPI.support(`$surgeonFlag`, "53")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("53", arrayOf(this))
            return
        }
        historyStack = null
    }

    /**
     * Despite its name, this method redoes: it first tries the local prompt session, then the
     * draft host. Local redo publishes the content of the record that becomes current, so the
     * input can show the restored prompt.
     */
    fun onCancelOrUndo() {
        if (InstrumentAPI.support(`$surgeonFlag`, "24")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("24", arrayOf(this))
            return
        }
        // While loading, the button cancels the running request.
        if (entryPanel.currentInputMode == InputMode.LOADING) {

            editorContext.eventBus().publish(ContextKeys.cancelRequest(), ActionEvent())
            entryPanel.setInputMode(InputMode.INPUT)
            return
        }
        val currentHistory = historyStack
        if (currentHistory?.canRedo() == true) {
            historyStack?.redo()
            historyStack?.current()?.content?.toString()?.let {

                editorContext.eventBus().publish(ContextKeys.promptRedone(), StringEvent(it))
            }
        } else {
            // Runs whenever the local session is null or cannot redo; it does nothing if the host
            // is missing or cannot redo either.
            draftHost?.takeIf { it.canRedo() }?.redo()
        }
    }

    /**
     * Publishes the same cancel request as dispatchRedrawReset.
     */
    fun dispatchRedrawClear() {
        if (InstrumentAPI.support(`$surgeonFlag`, "55")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("55", arrayOf(this))
            return
        }

        editorContext.eventBus().publish(ContextKeys.cancelRequest(), ActionEvent())
    }

    fun dispatchRedrawRequest() {
        if (InstrumentAPI.support(`$surgeonFlag`, "52")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("52", arrayOf(this))
            return
        }

        // One event instance with source "redraw" is published to three keys in order, so every
        // subscriber receives the same object.
        val request = ActionEvent().apply { source = "redraw" }

        editorContext.eventBus().publish(ContextKeys.redraw(), request)
        editorContext.eventBus().publish(ContextKeys.redrawUpdate(), request)
        editorContext.eventBus().publish(ContextKeys.brushChanged(), request)
    }

    fun dispatchRedrawReset() {
        if (InstrumentAPI.support(`$surgeonFlag`, "56")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("56", arrayOf(this))
            return
        }

        editorContext.eventBus().publish(ContextKeys.cancelRequest(), ActionEvent())
    }

    /**
     * Uses the remote prompt string when it is not blank, split on "&". For example, "a&b" gives
     * two items, while "a&&b" gives three, the middle one empty. A blank or null config falls back
     * to the defaults.
     */
    fun getRedrawItems(): List<AERedrawItemData> {
        if (InstrumentAPI.support(`$surgeonFlag`, "46")) {
            @Suppress("UNCHECKED_CAST")
            return `$surgeonFlag`!!.`surgeon$dispatch`("46", arrayOf(this)) as List<AERedrawItemData>
        }
        val prompt = editorContext.remoteConfig().redrawPrompts()

        if (prompt.isNullOrBlank()) return defaultRedrawItems

        // Configured prompts are joined with "&".
        val items = editorContext.remoteConfig().redrawPrompts()?.split("&")?.map { AERedrawItemData(it) }
        // The config is read a second time here, so this check also covers the case where that
        // second read returns null.
        if (!items.isNullOrEmpty()) return items
        return defaultRedrawItems
    }

    /**
     * A non-empty remote list wins; otherwise the built-in tool list is used.
     */
    fun getToolItems(): List<PanelConfig> {
        if (InstrumentAPI.support(`$surgeonFlag`, "49")) {
            @Suppress("UNCHECKED_CAST")
            return `$surgeonFlag`!!.`surgeon$dispatch`("49", arrayOf(this)) as List<PanelConfig>
        }

        val data = editorContext.remoteConfig().toolItems()

        if (data.isNotEmpty()) return data

        return defaultToolItems
    }

    /**
     * Seven built-in tool entries, recreated on each access; findToolById searches these only when
     * the remote list is empty.
     */
    private val defaultToolItems: List<PanelConfig>
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "50")) {
                @Suppress("UNCHECKED_CAST")
                return `$surgeonFlag`!!.`surgeon$dispatch`("50", arrayOf(this)) as List<PanelConfig>
            }
            return listOf(
                PanelConfig(
                    "quick_export",
                    "一键出片",
                    "http://cdn.example/file/1754305567660_520150919_4776_aiedit_unselect%402x.png",
                    false,
                    "",
                    emptyList(),
                    null,
                ),
                PanelConfig("edit", "编辑", "brarelor_tool_panel_edit_icon.png", false, "", emptyList(), null),
                PanelConfig("beauty", "美颜", "brarelor_tool_panel_beauty_icon.png", false, "", emptyList(), null),
                PanelConfig(
                    "filter",
                    "滤镜",
                    "brarelor_tool_panel_filter_icon.png",
                    false,
                    "",
                    emptyList(),
                    null
                ),
                PanelConfig("color", "调色", "brarelor_tool_panel_color_icon.png", false, "", emptyList(), null),
                PanelConfig("text", "文字", "brarelor_tool_panel_text_icon.png", false, "", emptyList(), null),
                PanelConfig(
                    "mosaic",
                    "马赛克",
                    "brarelor_tool_panel_mosaic_icon.png",
                    false,
                    "",
                    emptyList(),
                    null,
                ),
            )
        }

    fun findToolById(id: String?): PanelConfig? {
        if (InstrumentAPI.support(`$surgeonFlag`, "48")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("48", arrayOf(this, id)) as PanelConfig?
        }
        // A null or blank id returns null without reading the tool lists; otherwise the first
        // entry with an equal id wins.
        val targetId = id?.takeIf { it.isNotBlank() } ?: return null
        return getToolItems().firstOrNull { it.id == targetId }
    }

    /**
     * Despite its name, this method undoes. The local session's current content is published
     * before undo() so listeners receive the prompt being undone. When local history cannot undo,
     * it is discarded and the draft host undoes instead, if it can.
     */
    fun onRedoOrAccept() {
        if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("22", arrayOf(this))
            return
        }
        // While loading, the button cancels the running request.
        if (entryPanel.currentInputMode == InputMode.LOADING) {

            editorContext.eventBus().publish(ContextKeys.cancelRequest(), ActionEvent())
            entryPanel.setInputMode(InputMode.INPUT)
            return
        }
        if (historyStack?.canUndo() == true) {
            historyStack?.current()?.content?.toString()?.let {

                editorContext.eventBus().publish(ContextKeys.promptUndone(), StringEvent(it))
            }
            historyStack?.undo()
        } else {
            historyStack = null
            draftHost?.takeIf { it.canUndo() }?.undo()
        }
    }

    /**
     * Publishes a segment input that carries only type "0" and no image.
     */
    fun resetSegmentInput() {
        if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf(this))
            return
        }

        editorContext.eventBus().publish(
            ContextKeys.segmentInput(),
            DraftContext(
                type = "0",
            ),
        )
    }

    /**
     * Reads the session from EditorContext.current() rather than the injected context, and
     * publishes type "1" segment input only when the current image URL is not blank.
     */
    fun onWandDeselected() {
        if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf(this))
            return
        }
        val session = EditorContext.current()?.draftSession() ?: return
        val imageUrl = session.resolveCurrentImageRef().data?.imageUrl
        if (!imageUrl.isNullOrBlank()) {
            editorContext.eventBus().publish(ContextKeys.segmentInput(), DraftContext(imageUrl, "1"))
        }
    }

    /**
     * Called after a draft history change. It refreshes the redraw view, re-selects the wand after
     * pending work, republishes the active tool's brush, applies the new history image unless
     * shouldClear is set or f is null, and then refreshes the buttons and re-arms readyToSegment.
     */
    fun refreshAfterHistory(f: HistoryEvent<HistoryCommand>?, shouldClear: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "54")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("54", arrayOf(this, f, shouldClear))
            return
        }
        editorContext.eventBus().publish(
            ContextKeys.redrawUpdate(),
            ActionEvent().apply { source = "redraw" }
        )
        postWandCheck()
        if (InstrumentAPI.support(`$surgeonFlag`, "51")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("51", arrayOf(this))
        } else {
            val item = doodleView?.getSelectedDoodleDrawItemView()
            when (item?.getItemType()) {
                // getProgress() is asserted non-null; a selected item implies the doodle view was
                // set when it was read.
                ItemType.PAINT -> editorContext.eventBus().publish(
                    ContextKeys.brushChanged(),
                    BrushEvent(
                        "pen",
                        formatBrushScale(doodleView?.getProgress()!!),
                    ),
                )

                ItemType.ERASE -> editorContext.eventBus().publish(
                    ContextKeys.brushChanged(),
                    BrushEvent(
                        "eraser",
                        formatBrushScale(doodleView?.getProgress()!!),
                    ),
                )

                // The wand brush is republished with the fixed scale value "water" instead of a
                // formatted progress number.
                ItemType.WAND -> editorContext.eventBus().publish(
                    ContextKeys.brushChanged(),
                    BrushEvent(
                        "wand",
                        "water",
                    ),
                )

                else -> Unit
            }
        }
        if (!shouldClear && f != null) applyHistoryItem(f)
        undoRedoView?.updateState(canUndo(), canRedo())
        compareView?.updateState(draftHost?.canUndo() == true && historyStack?.canUndo() != true)
        readyToSegment = true
    }

    /**
     * Undo is available when either the draft host or the local session can undo; a missing layer
     * counts as false.
     */
    fun canUndo(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "57")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("57", arrayOf(this)) as Boolean
        }
        return draftHost?.canUndo() == true || historyStack?.canUndo() == true
    }

    /**
     * Same rule the refresh paths apply to the compare view: host undo must be possible while
     * local undo is not.
     */
    fun isCompareEnabled(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "58")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("58", arrayOf(this)) as Boolean
        }
        return draftHost?.canUndo() == true && historyStack?.canUndo() != true
    }

    /**
     * Publishes the history item's image only when its draft data resolves to a URL and has no
     * layers; any layer, missing URL or missing session returns quietly. Like onWandDeselected, it
     * uses EditorContext.current().
     */
    fun applyHistoryItem(f: HistoryEvent<HistoryCommand>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "23")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("23", arrayOf(this, f))
            return
        }
        val activeDraft = EditorContext.current()?.draftSession() ?: return

        val result = f.current()?.getDraftData()?.let { activeDraft.resolveImageRef(it).data } ?: return
        val imageUrl = result.imageUrl
        if (imageUrl == null) return
        if (result.layers.isNotEmpty()) return
        editorContext.eventBus().publish(ContextKeys.historyImageChanged(), ImageEvent(imageUrl.toString()))
        postWandCheck()
    }

    /**
     * Both touch-tracking overrides only defer to the interface's default implementation.
     */
    override fun onStartTrackingTouch() {
        if (InstrumentAPI.support(`$surgeonFlag`, "61")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("61", arrayOf(this))
            return
        }
        super.onStartTrackingTouch()
    }

    override fun onStopTrackingTouch() {
        if (InstrumentAPI.support(`$surgeonFlag`, "62")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("62", arrayOf(this))
            return
        }
        super.onStopTrackingTouch()
    }

    companion object {
        // Hot-patch hook, set by name from the Surgeon runtime.
        @JvmStatic
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
