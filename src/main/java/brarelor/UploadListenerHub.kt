/*
 * Fans out editor, status and attachment events to listener lists, one list for each listener
 * interface. Each registration method adds a listener to one list and skips it when the list
 * already holds an equal one. setConfig registers a single callback object into all of the lists
 * at once. Each dispatch method walks one list in insertion order and calls one method on every
 * entry. All reads and writes go through the getters, so a subclass that overrides a getter
 * changes both where listeners are stored and who receives events.
 */
package brarelor

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.brarelor.BrareLorStatus
import editorstatus.EditorStatusListener
import editorbase.BaseUploadManager

internal open class UploadListenerHub : BaseUploadManager(), BrareLorController {
    private val stateListeners = mutableListOf<BrareLorPanelListener>()
    private val selectionListeners = mutableListOf<ItemsChangedListener>()
    private val itemListeners = mutableListOf<UploadItemListener>()
    private val toggleListeners = mutableListOf<BrareLorVisibilityListener>()
    private val modelListeners = mutableListOf<ModelListener>()
    private val textListeners = mutableListOf<TextListener>()
    /**
     * Typed as Any, but only UploadCallback instances reach it, through setFileListener.
     */
    private val uploadCallbacks = mutableListOf<Any>()
    private val statusListeners = mutableListOf<EditorApplyHook>()
    private val editorListeners = mutableListOf<EditorStatusListener>()
    /**
     * Filled only by setGestureListener, which adds UploadCallback instances under the Any type.
     */
    private val pendingCallbacks = mutableListOf<Any>()

    override fun notifyStatus(status: BrareLorStatus) {
        // Reaches the EditorStatusListener list filled by setToolbar, in registration order, and
        // does nothing when that list is empty.
        getEditorListeners().forEach { it.onEditorStatusUpdated(status) }
    }

    override fun setStatus(status: BrareLorStatus) {
        // Unlike notifyStatus and setStatusProgress, this goes to the EditorApplyHook list filled
        // by setKeyboardHandler.
        getStatusListeners().forEach { it.onEditorStatus(status) }
    }

    override fun setStatusProgress(status: BrareLorStatus, progress: Float) {
        getEditorListeners().forEach { it.onEditorProgress(status, progress) }
    }

    // Registers the same listener with every listener list
    override fun setConfig(listener: UploadCallback) {
        // The argument is passed to every setter below, so an UploadCallback must implement each
        // listener interface those setters accept.
        registerListener(listener)
        setSpeechListener(listener)
        setStateListener(listener)
        setEventListener(listener)
        setUploadListener(listener)
        // The second calls to setEventListener and setSpeechListener find the listener already
        // present and return, so each list still holds it once.
        setEventListener(listener)
        addVisibilityListener(listener)
        setSpeechListener(listener)
        setTextListener(listener)
        setFileListener(listener)
        setKeyboardHandler(listener)
        setToolbar(listener)
        setGestureListener(listener)
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        getEditorListeners().forEach { it.onStatusChanged(status) }
    }

    override fun setSpeechListener(listener: ModelListener) {
        // contains compares with equals, so a listener equal to one already registered is ignored,
        // not added twice.
        if (getModelListeners().contains(listener)) {
            return
        }
        getModelListeners().add(listener)
    }

    fun setStateListener(listener: BrareLorPanelListener) {
        if (getStateListeners().contains(listener)) {
            return
        }
        getStateListeners().add(listener)
    }

    override fun setEventListener(listener: UploadItemListener) {
        if (getItemListeners().contains(listener)) {
            return
        }
        getItemListeners().add(listener)
    }

    override fun setUploadListener(listener: ItemsChangedListener) {
        if (getSelectionListeners().contains(listener)) {
            return
        }
        getSelectionListeners().add(listener)
    }

    override fun addVisibilityListener(listener: BrareLorVisibilityListener) {
        if (getToggleListeners().contains(listener)) {
            return
        }
        getToggleListeners().add(listener)
    }

    fun setTextListener(listener: TextListener) {
        if (getTextListeners().contains(listener)) {
            return
        }
        getTextListeners().add(listener)
    }

    fun setFileListener(listener: UploadCallback) {
        if (getUploadCallbacks().contains(listener)) {
            return
        }
        getUploadCallbacks().add(listener)
    }

    override fun setKeyboardHandler(listener: EditorApplyHook) {
        if (getStatusListeners().contains(listener)) {
            return
        }
        getStatusListeners().add(listener)
    }

    override fun setToolbar(listener: EditorStatusListener) {
        if (getEditorListeners().contains(listener)) {
            return
        }
        getEditorListeners().add(listener)
    }

    fun setGestureListener(listener: UploadCallback) {
        if (getPendingCallbacks().contains(listener)) {
            return
        }
        getPendingCallbacks().add(listener)
    }

    override fun setReadOnly(visible: Boolean) {
        // The visible flag goes unchanged to onVisibilityChanged on every visibility listener.
        getToggleListeners().forEach { it.onVisibilityChanged(visible) }
    }

    override fun setSending(sending: Boolean) {
        // The sending flag goes to UploadItemListener.onSelectionChanged, not to the
        // ItemsChangedListener list.
        getItemListeners().forEach { it.onSelectionChanged(sending) }
    }

    override fun addAttachments(fileList: List<UploadItem>) {
        getItemListeners().forEach { it.onFilesAdded(fileList) }
    }

    override fun addAttachment(item: UploadItem) {
        getItemListeners().forEach { it.onItemAdded(item) }
    }

    override fun updateAttachments(changeItems: List<UploadItem>, curItems: List<UploadItem>) {
        // This is the only attachment event sent to ItemsChangedListener entries. The other
        // attachment methods notify UploadItemListener entries, whose default no-op bodies drop
        // any event an implementer does not override.
        getSelectionListeners().forEach { it.onItemsChanged(changeItems, curItems) }
    }

    override fun replaceAttachment(item: UploadItem, curItems: List<UploadItem>) {
        // A replaced item is reported through onItemUpdated, together with the full current item
        // list.
        getItemListeners().forEach { it.onItemUpdated(item, curItems) }
    }

    override fun removeAttachment(item: UploadItem) {
        getItemListeners().forEach { it.onItemRemoved(item) }
    }

    override fun reset() {
        // Reset reaches only item listeners, as onCleared. Panel listeners are not notified.
        getItemListeners().forEach { it.onCleared() }
    }

    override fun setInputEnabled(enabled: Boolean) {
        getStateListeners().forEach { it.setEnabled(enabled) }
    }

    override fun setSearchEnabled(enabled: Boolean) {
        // The search flag reaches panel listeners as setSelected.
        getStateListeners().forEach { it.setSelected(enabled) }
    }

    override fun setUploading(uploading: Boolean) {
        getStateListeners().forEach { it.setLoading(uploading) }
    }

    override fun clearAttachments() {
        // Clearing attachments calls show() on each panel listener, while submit below calls
        // hide().
        getStateListeners().forEach { it.show() }
    }

    override fun submit() {
        getStateListeners().forEach { it.hide() }
    }

    override fun putExtra(text: String, value: Any?) {
        // The text key and the possibly null value are forwarded unchanged to every text listener.
        getTextListeners().forEach { it.onText(text, value) }
    }

    override fun putText(bizId: String, modelId: String) {
        // The arguments reach onModelChanged in the same order, bizId then modelId.
        getModelListeners().forEach { it.onModelChanged(bizId, modelId) }
    }

    /**
     * The open getters are the single access path for both registration and dispatch, so an
     * override that returns another list redirects both.
     */
    open fun getModelListeners(): MutableList<ModelListener> {
        return modelListeners
    }

    open fun getItemListeners(): MutableList<UploadItemListener> {
        return itemListeners
    }

    open fun getSelectionListeners(): MutableList<ItemsChangedListener> {
        return selectionListeners
    }

    open fun getTextListeners(): MutableList<TextListener> {
        return textListeners
    }

    /**
     * Unlike the typed getters, this one is not open, so a subclass cannot redirect the Any-typed
     * list it returns.
     */
    fun getUploadCallbacks(): MutableList<Any> {
        return uploadCallbacks
    }

    open fun getEditorListeners(): MutableList<EditorStatusListener> {
        return editorListeners
    }

    open fun getStatusListeners(): MutableList<EditorApplyHook> {
        return statusListeners
    }

    /**
     * This getter is not open either, so a subclass always reads the hub's own pending list.
     */
    fun getPendingCallbacks(): MutableList<Any> {
        return pendingCallbacks
    }

    open fun getStateListeners(): MutableList<BrareLorPanelListener> {
        return stateListeners
    }

    open fun getToggleListeners(): MutableList<BrareLorVisibilityListener> {
        return toggleListeners
    }
}
