/*
 * Backs an edit tool panel by keeping a local EditorSession seeded from the current draft,
 * listening on the editor context store for draft-changed and panel-refresh actions, and
 * dispatching image-key, edit and panel actions back into that store. History callbacks publish
 * the session draft's image key and then push dirty and busy flags to two optional callbacks.
 * recordHistory and updateDraftWithMode move an image between this panel's session and the main
 * draft history by importing it under a fresh UUID key. Panel configs are looked up by id under
 * the "edit" node of the context's panel tree. Each method first asks InstrumentAPI whether its
 * key is supported and, if it is, hands the call and its arguments to surgeonFlag instead of
 * running its own body.
 */
package com.brarelor.panel.edit.viewmodel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.LegacyHistoryOwner
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.edit.EditPanel
import com.bririlin.kmp_ai_studio.image_editor.context.ActionContext
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import defaults.DefaultPanelSource
import errors.CrashReporter
import app.errors.ErrorLogger
import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryEvent
import app.history.HistoryListener
import app.history.HistoryCommand
import dl.PanelConfig
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the legacy history owner for the edit panel and as the listener of its own
 * EditorSession; editorContext, contextStore and draftSource all come from routeParams.
 */
class EditPanelViewModel(
    config: AIStudioMainConfig,
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val editView: EditPanel
) : LegacyHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener<HistoryCommand> {
    /**
     * Returned by getEditPanel in place of the "edit" node found in the panel tree whenever that
     * node has no children.
     */
    private val defaultPanel = DefaultPanelSource()
    /**
     * Supplies draftSession for draft data and image import, store for dispatching actions, and
     * panelTree for config lookup.
     */
    private val editorContext: EditorContext
    private val contextStore: EditorContextStore
    /**
     * Receives isDirty() after undo, history recording, editing start and listener notification.
     */
    private var onUpdate: ((Boolean) -> Unit)? = null
    /**
     * Receives isDirty() first and isBusy() second, at the same points where onUpdate fires.
     */
    private var onStateChange: ((Boolean, Boolean) -> Unit)? = null

    //历史栈管理
    private val panelState = PanelHistoryStack()
    /**
     * Lazy, so createScope builds the Main-dispatcher scope only on the first getScope call.
     */
    private val scope: Lazy<CoroutineScope>
    /**
     * Same object as routeParams.mainHistory and may be null; sendDraft reads the draft to send
     * from it.
     */
    private val draftSource: DraftHost?
    private var historyStore: EditorSession<HistoryCommand>? = null

    /**
     * Listeners are built first but registered last, so a store action can only reach this model
     * after historyStore has been assigned.
     */
    init {
        // Both listeners route to companion functions with this model; the action key and payload
        // are passed along but used only on the surgeonFlag path.
        val draftListener = ActionListener { key, payload ->
            onDraftChanged(this, key, payload)
        }
        val panelListener = ActionListener { key, payload ->
            onPanelRefresh(this, key, payload)
        }
        // All context-derived fields come from the route parameters, so this model shares the
        // caller's store and draft session.
        editorContext = routeParams.editorContext
        contextStore = editorContext.store
        scope = lazy { createScope() }
        draftSource = routeParams.mainHistory
        if (InstrumentAPI.support(surgeonFlag,"14")) {
            surgeonFlag!!.`surgeon$dispatch`("14", arrayOf(this))
        } else {
            // The session starts from a HistoryCommand that wraps the current draft with a null
            // second argument, and it takes this model as its listener.
            val draft = editorContext.draftSession.getCurrentDraftData()
            val session = EditorSession<HistoryCommand>(HistoryCommand(draft, null), this)
            if (InstrumentAPI.support(surgeonFlag,"10")) {
                surgeonFlag!!.`surgeon$dispatch`("10", arrayOf(this, session))
            } else {
                historyStore = session
            }
        }
        if (InstrumentAPI.support(surgeonFlag,"33")) {
            surgeonFlag!!.`surgeon$dispatch`("33", arrayOf(this))
        } else {
            // Registration happens on every construction; the code here never unregisters these
            // listeners.
            contextStore.register(ContextKeys.DRAFT_CHANGED, draftListener)
            contextStore.register(ContextKeys.PANEL_REFRESH, panelListener)
        }
    }

    /**
     * Each call returns the same lazily created scope, so coroutines launched from separate
     * history callbacks share one Main-thread scope and one exception handler.
     */
    override fun getScope(): CoroutineScope {
        if (InstrumentAPI.support(surgeonFlag,"8")) {
            return surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(this)) as CoroutineScope
        }else {
            return scope.value
        }
    }

    /**
     * Exposes panelState, whose current op description updateDraftWithMode inspects and passes to
     * PanelOpDescriber.
     */
    override fun getHistoryStack(): OpDesRecorder {
        if (InstrumentAPI.support(surgeonFlag,"6")) {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(this)) as OpDesRecorder
        }else {
            return panelState
        }
    }

    /**
     * Reports LegacyHistoryOps.hasUndoEntries for this owner.
     */
    override fun isBusy(): Boolean {
        if (InstrumentAPI.support(surgeonFlag,"43")) {
            return surgeonFlag!!.`surgeon$dispatch`("43", arrayOf(this)) as Boolean
        }else {
            return LegacyHistoryOwner.LegacyHistoryOps.hasUndoEntries(this)
        }
    }

    /**
     * Reports LegacyHistoryOps.hasRedoEntries for this owner; updateDraftWithMode does nothing
     * while this is false.
     */
    override fun isDirty(): Boolean {
        if (InstrumentAPI.support(surgeonFlag,"42")) {
            return surgeonFlag!!.`surgeon$dispatch`("42", arrayOf(this)) as Boolean
        }else {
            return LegacyHistoryOwner.LegacyHistoryOps.hasRedoEntries(this)
        }
    }

    /**
     * Work is launched on the shared Main scope, so listener updates run on the main thread and
     * any exception goes to ExceptionHandler2.
     */
    override fun onRedo(history: HistoryEvent<HistoryCommand>) {
        if (InstrumentAPI.support(surgeonFlag,"16")) {
            surgeonFlag!!.`surgeon$dispatch`("16", arrayOf(this, history))
        }else {
            getScope().launch { notifyListeners(this@EditPanelViewModel, getCurrentRecord()) }
        }
    }

    /**
     * Unlike onRedo and onHistoryUndo, this updates only the two flag callbacks, synchronously on
     * the caller's thread, and dispatches no image key.
     */
    override fun onUndo(history: HistoryEvent<HistoryCommand>) {
        if (InstrumentAPI.support(surgeonFlag,"17")) {
            surgeonFlag!!.`surgeon$dispatch`("17", arrayOf(this, history))
        }else {
            onUpdate?.invoke(isDirty())
            onStateChange?.invoke(isDirty(), isBusy())
        }
    }

    /**
     * Does the same work as onRedo; the undoRecord argument is used only on the surgeonFlag path.
     */
    override fun onHistoryUndo(history: HistoryEvent<HistoryCommand>, undoRecord: HistoryCommand) {
        if (InstrumentAPI.support(surgeonFlag,"15")) {
            surgeonFlag!!.`surgeon$dispatch`("15", arrayOf(this, history, undoRecord))
        }else {
            getScope().launch { notifyListeners(this@EditPanelViewModel, getCurrentRecord()) }
        }
    }

    /**
     * Public accessor that returns whatever getCurrentRecord yields, so a surgeonFlag override of
     * either key changes what callers see.
     */
    fun getHistoryRecord(): EditorSession<HistoryCommand>? {
        if (InstrumentAPI.support(surgeonFlag,"13")) {
            return surgeonFlag!!.`surgeon$dispatch`("13", arrayOf(this)) as EditorSession<HistoryCommand>?
        }else {
            return getCurrentRecord()
        }
    }

    override fun getCurrentRecord(): EditorSession<HistoryCommand>? {
        if (InstrumentAPI.support(surgeonFlag,"9")) {
            return surgeonFlag!!.`surgeon$dispatch`("9", arrayOf(this)) as EditorSession<HistoryCommand>?
        }else {
            return historyStore
        }
    }

    /**
     * Returns early with no callbacks when history is null or has no redo commit. When an undo
     * commit exists, its image URL is imported under a new UUID key, and the session record is
     * replaced by a copy whose draft points at that key. Flags fire whenever a redo commit exists,
     * even without an undo commit.
     */
    fun recordHistory(history: EditHistory?) {
        if (InstrumentAPI.support(surgeonFlag,"18")) {
            surgeonFlag!!.`surgeon$dispatch`("18", arrayOf(this, history))
        }else {
            if (history == null || history.findRedoCommit() == null) return
            val undoCommit = history.findUndoCommit()
            if (undoCommit != null) {
                val imageKey = UUID.randomUUID().toString()
                val current = getCurrentRecord()
                editorContext.draftSession.importImage(imageKey, undoCommit.getImageUrl())
                val draft = current?.currentDraft
                if (draft != null) {
                    // withImageKey may return null, and in that case the session record stays
                    // unchanged although the image has already been imported.
                    val updatedDraft = DraftTemplateApplier.withImageKey(draft, imageKey)
                    if (updatedDraft != null) {
                        current?.setRecord(current.currentRecord!!.copy(updatedDraft))
                    }
                }
            }
            onUpdate?.invoke(isDirty())
            onStateChange?.invoke(isDirty(), isBusy())
        }
    }
    
    /**
     * Runs LegacyHistoryOps.stepBackward on this owner.
     */
    fun notifyPanelsChanged() {
        if (InstrumentAPI.support(surgeonFlag,"41")) {
            surgeonFlag!!.`surgeon$dispatch`("41", arrayOf(this))
        }else {
            LegacyHistoryOwner.LegacyHistoryOps.stepBackward(this)
        }
    }
    
    /**
     * Passing null clears the callback, and every later notification then skips it.
     */
    fun setOnUpdate(onUpdate: ((Boolean) -> Unit)?) {
        if (InstrumentAPI.support(surgeonFlag,"5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this, onUpdate))
        }else {
            this.onUpdate = onUpdate
        }
    }
    
    fun setOnStateChange(onStateChange: ((Boolean, Boolean) -> Unit)?) {
        if (InstrumentAPI.support(surgeonFlag,"3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this, onStateChange))
        }else {
            this.onStateChange = onStateChange
        }
    }
    
    /**
     * Mode "0" with no image key; sendDraft dispatches the same action with an image key and mode
     * "1". It is run on panel refresh while the view is shown.
     */
    fun resetDraft() {
        if (InstrumentAPI.support(surgeonFlag,"35")) {
            surgeonFlag!!.`surgeon$dispatch`("35", arrayOf(this))
        }else {
            editorContext.store.dispatch(ContextKeys.PANEL_ACTION, ActionContext(mode = "0"))
        }
    }
    
    /**
     * Dispatches EDIT_DRAFT before EDIT, both tagged with source "edit".
     */
    fun resetEditMode() {
        if (!InstrumentAPI.support(surgeonFlag,"36")) {
            contextStore.dispatch(ContextKeys.EDIT_DRAFT, ActionEvent(source = "edit"))
            contextStore.dispatch(ContextKeys.EDIT, ActionEvent(source = "edit"))
        } else {
            surgeonFlag!!.`surgeon$dispatch`("36", arrayOf(this))
        }
    }
    
    /**
     * Dispatches EDIT first, then publishes the session draft's image key only when every step of
     * the resolution chain is non-null, and then fires the flags.
     */
    fun startEditing() {
        if (InstrumentAPI.support(surgeonFlag,"37")) {
            surgeonFlag!!.`surgeon$dispatch`("37", arrayOf(this))
        }else {
            contextStore.dispatch(ContextKeys.EDIT, ActionEvent(source = "edit"))
            val imageKey = getCurrentRecord()?.currentDraft?.let { editorContext.draftSession.resolveImageRef(it).data }?.imgKey
            imageKey?.let { editorContext.store.dispatch(ContextKeys.IMAGE_KEY, DraftContext(it)) }
            onUpdate?.invoke(isDirty())
            onStateChange?.invoke(isDirty(), isBusy())
        }
    }
    
    /**
     * Pushes the panel's current image into the main history as a new step. The file at the
     * current key is copied under a fresh UUID key before the main draft is checked, so the import
     * happens even when the main history has no draft.
     */
    fun updateDraftWithMode() {
        if (InstrumentAPI.support(surgeonFlag,"19")) {
            surgeonFlag!!.`surgeon$dispatch`("19", arrayOf(this))
        } else {
            if (!isDirty()) return
            val currentImageKey = getCurrentRecord()?.currentDraft?.let { editorContext.draftSession.resolveImageRef(it).data }?.imgKey
            if (currentImageKey != null) {
                var newImageKey = UUID.randomUUID().toString()
                // Same main history that draftSource holds, and it is null-checked again through
                // the safe calls below.
                val draftRecord = routeParams.mainHistory
                editorContext.draftSession.importImage(newImageKey, editorContext.draftSession.getFilePath(currentImageKey))
                val currentDraft = draftRecord?.currentDraft()
                if (currentDraft != null) {
                    val updatedDraft = DraftTemplateApplier.withImageKey(currentDraft, newImageKey)
                    if (updatedDraft != null) {
                        // needCheckSecurity is true only when the current op description starts
                        // with one of the two listed prefixes; a null op or any other text gives
                        // false.
                        val currentOp = getHistoryStack().getCurrentOp()
                        val isForceRestart = currentOp?.startsWith("编辑·扩图") == true ||
                                currentOp?.startsWith("编辑·AI消除") == true
                        draftRecord?.push(
                            PanelOpDescriber.takeOpDes(
                                getHistoryStack(),
                                draftData = updatedDraft,
                                needCheckSecurity = isForceRestart
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The draft host comes from draftSource unless key "12" supplies one. PANEL_ACTION with mode
     * "1" is dispatched only when that host's current draft resolves to a non-null image key.
     */
    fun sendDraft() {
        if (!InstrumentAPI.support(surgeonFlag,"34")) {
            val imageKey = (
                    if (InstrumentAPI.support(surgeonFlag,"12"))
                        surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this)) as DraftHost?
                    else draftSource
                    )?.currentDraft()?.let { editorContext.draftSession.resolveImageRef(it).data }?.imgKey

            if (imageKey != null) {
                editorContext.store.dispatch(ContextKeys.PANEL_ACTION, ActionContext(imageKey, "1"))
            }
        } else {
            surgeonFlag!!.`surgeon$dispatch`("34", arrayOf(this))
        }
    }

    /**
     * Runs LegacyHistoryOps.stepForward on this owner.
     */
    fun refreshState() {
        if (InstrumentAPI.support(surgeonFlag,"40")) {
            surgeonFlag!!.`surgeon$dispatch`("40", arrayOf(this))
        }else {
            LegacyHistoryOwner.LegacyHistoryOps.stepForward(this)
        }
    }
    
    /**
     * Searches the top-level panel tree items for id "edit" and falls back to defaultPanel when
     * the match has no children.
     */
    fun getEditPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"22")) {
            return surgeonFlag!!.`surgeon$dispatch`("22", arrayOf(this)) as PanelConfig
        }else {
            val panel = findPanel(editorContext.panelTree.items, "edit")
            if (panel.children.isEmpty()) {
                return defaultPanel.get()
            } else {
                return panel
            }
        }
    }

    /**
     * None of the sub-panel getters caches anything; each walks from the panel tree again. For
     * example, getAutoPanel calls getErasePanel, which calls getEditPanel, giving three findPanel
     * passes for "edit", "erase" and "auto".
     */
    fun getResizePanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"28")) {
            return surgeonFlag!!.`surgeon$dispatch`("28", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "resize")
        }
    }
    
    fun getRotatePanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"29")) {
            return surgeonFlag!!.`surgeon$dispatch`("29", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "rotate")
        }
    }

    fun getExpandPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"30")) {
            return surgeonFlag!!.`surgeon$dispatch`("30", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "expand")
        }
    }
    
    fun getMattingPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"31")) {
            return surgeonFlag!!.`surgeon$dispatch`("31", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "matting")
        }
    }
    
    fun getErasePanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"24")) {
            return surgeonFlag!!.`surgeon$dispatch`("24", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "erase")
        }
    }

    /**
     * Auto and manual are looked up under the erase node, not directly under the edit node.
     */
    fun getAutoPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"25")) {
            return surgeonFlag!!.`surgeon$dispatch`("25", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getErasePanel().children, panelId = "auto")
        }
    }

    fun getManualPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"26")) {
            return surgeonFlag!!.`surgeon$dispatch`("26", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getErasePanel().children, panelId = "manual")
        }
    }

    fun getSuperResolutionPanel(): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"27")) {
            return surgeonFlag!!.`surgeon$dispatch`("27", arrayOf(this)) as PanelConfig
        }else {
            return findPanel(getEditPanel().children, panelId = "super_resolution")
        }
    }
    
    /**
     * The return type is nullable, but the local path goes through findPanel, which returns an
     * empty config rather than null.
     */
    fun getPanelById(panelId: String): PanelConfig? {
        if (InstrumentAPI.support(surgeonFlag,"32")) {
            return surgeonFlag!!.`surgeon$dispatch`("32", arrayOf(this, panelId)) as PanelConfig?
        }else {
            return findPanel(getEditPanel().children, panelId)
        }
    }
    
    // The last entry with a matching id wins; an empty config is returned when none matches.
    private fun findPanel(configs: List<PanelConfig>, panelId: String): PanelConfig {
        if (InstrumentAPI.support(surgeonFlag,"21")) {
            return surgeonFlag!!.`surgeon$dispatch`("21", arrayOf(this, configs, panelId)) as PanelConfig
        }else {
            return configs.lastOrNull { it.id == panelId } ?: PanelConfig()
        }
    }
    
    /**
     * Installed under the key passed in; createScope passes CoroutineExceptionHandler's key, so it
     * becomes the scope's uncaught-exception handler. Each exception goes to both CrashReporter
     * and ErrorLogger.
     */
    class ExceptionHandler2(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (!InstrumentAPI.support(surgeonFlag,"1")) {
                CrashReporter.report(exception)
                ErrorLogger.INSTANCE.onError(exception.message, exception)
            } else {
                surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, context, exception))
            }
        }

        /**
         * This nested class holds its own surgeonFlag, separate from the outer companion's.
         */
        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        /**
         * Key "47" is checked first and receives the key and value; otherwise key "38" receives
         * the model alone. Locally, the draft is sent only while the edit view is shown.
         */
        private fun onDraftChanged(model: EditPanelViewModel, key: String, value: Any?) {
            if (!InstrumentAPI.support(surgeonFlag,"47")) {
                if (!InstrumentAPI.support(surgeonFlag,"38")) {
                    if (model.editView.isShown()) {
                        model.sendDraft()
                    }
                } else {
                    surgeonFlag!!.`surgeon$dispatch`("38", arrayOf(model))
                }
            } else {
                surgeonFlag!!.`surgeon$dispatch`("47", arrayOf(model, key, value))
            }
        }

        /**
         * Uses the same two-level key check as onDraftChanged, here with "48" then "39", and
         * resets the draft only while the edit view is shown.
         */
        private fun onPanelRefresh(model: EditPanelViewModel, key: String, value: Any?) {
            if (!InstrumentAPI.support(surgeonFlag,"48")) {
                if (!InstrumentAPI.support(surgeonFlag,"39")) {
                    if (model.editView.isShown()) {
                        model.resetDraft()
                    }
                } else {
                    surgeonFlag!!.`surgeon$dispatch`("39", arrayOf(model))
                }
            } else {
                surgeonFlag!!.`surgeon$dispatch`("48", arrayOf(model, key, value))
            }
        }

        /**
         * A null session, draft, resolved holder, ref or image key skips only the IMAGE_KEY
         * dispatch; the two flag callbacks still fire afterwards.
         */
        private fun notifyListeners(model: EditPanelViewModel, session: EditorSession<HistoryCommand>?) {
            if (!InstrumentAPI.support(surgeonFlag,"20")) {
                if (session != null) {
                    val context = model.editorContext
                    val imageRefHolder = session.currentDraft?.let { context.draftSession.resolveImageRef(it) }
                    if (imageRefHolder != null) {
                        val ref = imageRefHolder.data
                        if (ref != null) {
                            val imageKey = ref.imgKey
                            if (imageKey != null) {
                                context.store.dispatch(ContextKeys.IMAGE_KEY, DraftContext(imageKey))
                            }
                        }
                    }
                }
                model.onUpdate?.invoke(model.isDirty())
                model.onStateChange?.invoke(model.isDirty(), model.isBusy())
            } else {
                surgeonFlag!!.`surgeon$dispatch`("20", arrayOf(model, session))
            }
        }

        /**
         * Runs on Dispatchers.Main, so coroutines launched from the history callbacks touch
         * listeners on the main thread.
         */
        @JvmStatic
        fun createScope(): CoroutineScope {
            if (InstrumentAPI.support(surgeonFlag,"46")) {
                return surgeonFlag!!.`surgeon$dispatch`("46", arrayOf<Any?>()) as CoroutineScope
            }
            return CoroutineScope(Dispatchers.Main + ExceptionHandler2(CoroutineExceptionHandler))
        }
    }
}
