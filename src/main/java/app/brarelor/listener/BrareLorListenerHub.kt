/*
 * Relays editor, upload-file, touch, text, status and keyboard events to twelve listener lists,
 * each incoming call forwarding to one method on every listener in one list. Listeners join a list
 * through that list's add, set or show method, or through registerListener, which puts one object
 * into all twelve lists. Only the status and editor lists have a removal method. Every list is
 * reached through an open getter except the extra list, so a subclass can replace which list is
 * used.
 */
package app.brarelor.listener

import android.view.MotionEvent
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import editor.panel.EventDispatcher
import view.transition.BrareLorStatusListener

open class BrareLorListenerHub : EventDispatcher(), BrareLorListener {
    /**
     * Each list keeps insertion order, so listeners hear events in the order they joined. Every
     * add path below skips an object already present by equals, so no list holds duplicates.
     * Because these are ArrayLists walked with forEach, a listener that adds or removes listeners
     * of the same list during a dispatch makes the iterator throw ConcurrentModificationException.
     */
    private val stateListeners = mutableListOf<ToolbarListener>()
    private val changeListeners = mutableListOf<ChatEditorEvents>()
    private val itemListeners = mutableListOf<ItemListener>()
    private val touchListeners = mutableListOf<CustomViewPlugin>()
    /**
     * Filled only by addExtraListener, which reads this field directly instead of through a
     * getter.
     */
    private val extraListeners = mutableListOf<ChatMarker>()
    private val textListeners = mutableListOf<EntryListener>()
    private val sourceListeners = mutableListOf<TextResultListener>()
    private val resultListeners = mutableListOf<ValueListener>()
    private val completionListeners = mutableListOf<CancelListener>()
    private val statusListeners = mutableListOf<StatusListener>()
    private val editorListeners = mutableListOf<BrareLorStatusListener>()
    private val lifecycleListeners = mutableListOf<ShowHideListener>()

    override fun setFocusable(visible: Boolean) {
        // Forwards to onToggle; setVisible below is the method that reaches onFocus.
        getStateListeners().forEach { it.onToggle(visible) }
    }

    override fun setVisible(visible: Boolean) {
        getStateListeners().forEach { it.onFocus(visible) }
    }

    override fun setEnabled(enabled: Boolean) {
        getItemListeners().forEach { it.onItemEnabledChanged(enabled) }
    }

    override fun setLoading(loading: Boolean) {
        // The loading flag arrives at toolbar listeners as onEnabled.
        getStateListeners().forEach { it.onEnabled(loading) }
    }

    override fun onClear() {
        getStateListeners().forEach { it.onStart() }
    }

    override fun onRetry() {
        // Always passes true; nothing in this class sends false to onLoadingChanged.
        getItemListeners().forEach { it.onLoadingChanged(true) }
    }

    override fun onPanelClose() {
        getStateListeners().forEach { it.onStop() }
    }

    override fun onFilesChanged(
        changeItems: List<UploadItem>,
        curItems: List<UploadItem>
    ) {
        getChangeListeners().forEach { it.onItemsChanged(changeItems, curItems) }
    }

    override fun onFileAdded(item: UploadItem) {
        getItemListeners().forEach { it.onItemAdded(item) }
    }

    override fun onFileRemoved(item: UploadItem) {
        getItemListeners().forEach { it.onItemRemoved(item) }
    }

    override fun onFileReplaced(item: UploadItem, curItems: List<UploadItem>) {
        getItemListeners().forEach { it.onItemUpdated(item, curItems) }
    }

    override fun onFilesAdded(fileList: List<UploadItem>) {
        getItemListeners().forEach { it.onItemsAdded(fileList) }
    }

    override fun onEvent(
        text: String,
        data: Any?
    ) {
        getTextListeners().forEach { it.onEntry(text, data) }
    }

    // Registers one listener with every listener group it implements
    open fun registerListener(listener: AllEventListener) {
        // addListener is not defined in this class. The repeated addItemListener and
        // addExtraListener calls leave one entry each, because each add is a no-op for an object
        // already in the list.
        addListener(listener)
        addExtraListener(listener)

        if (!getStateListeners().contains(listener)) {
            getStateListeners().add(listener)
        }

        addItemListener(listener)
        // setCallback files the listener in the change list that onFilesChanged notifies.
        setCallback(listener)
        addItemListener(listener)

        // setUploadListener files it in the touch list, which onTouch and onMultiLineChanged
        // notify.
        setUploadListener(listener)
        addExtraListener(listener)

        if (!getTextListeners().contains(listener)) {
            getTextListeners().add(listener)
        }

        if (!getSourceListeners().contains(listener)) {
            getSourceListeners().add(listener)
        }

        addStatusListener(listener)
        // showFileSheet is the add path for the editor list that the onStatus methods notify.
        // hideFileSheet removes from it.
        showFileSheet(listener)

        if (!getLifecycleListeners().contains(listener)) {
            getLifecycleListeners().add(listener)
        }

        if (!getResultListeners().contains(listener)) {
            getResultListeners().add(listener)
        }

        if (!getCompletionListeners().contains(listener)) {
            getCompletionListeners().add(listener)
        }

    }

    override fun onTouch(event: MotionEvent) {
        getTouchListeners().forEach { it.onTouchEvent(event) }
    }

    override fun onAttached() {
        // onAttached reaches the completion listeners through onCancel.
        getCompletionListeners().forEach { it.onCancel() }
    }

    override fun onMultiLineChanged(
        isMultiLine: Boolean,
        from: String
    ) {
        getTouchListeners().forEach { it.onMultiLineState(isMultiLine, from) }
    }

    override fun dispatchCameraClick(fromChat: Boolean, source: String) {
        getSourceListeners().forEach { it.onResult(fromChat, source) }
    }

    override fun onVoiceStart() {
        // onVoiceStart makes item listeners refresh, passing no arguments.
        getItemListeners().forEach { it.onItemsRefreshed() }
    }

    override fun onExtra(extra: Any?) {
        getResultListeners().forEach { it.onValue(extra) }
    }

    override fun onStatusSwitch(status: BrareLorStatus) {
        getEditorListeners().forEach { it.onEnter(status) }
    }

    override fun onStatusProgress(
        status: BrareLorStatus,
        progress: Float
    ) {
        getEditorListeners().forEach { it.onProgress(status, progress) }
    }

    override fun onStatusUpdate(status: BrareLorStatus) {
        // onStatusUpdate ends up as onExit on editor listeners, and onStatusSwitch as onEnter.
        getEditorListeners().forEach { it.onExit(status) }
    }

    override fun setStatus(status: BrareLorStatus) {
        getStatusListeners().forEach { it.onStatusChanged(status) }
    }

    override fun addStatusListener(listener: StatusListener) {
        if (!getStatusListeners().contains(listener)) {
            getStatusListeners().add(listener)
        }
    }

    override fun addItemListener(listener: ItemListener) {
        if (!getItemListeners().contains(listener)) {
            getItemListeners().add(listener)
        }
    }

    override fun setUploadListener(listener: CustomViewPlugin) {
        if (!getTouchListeners().contains(listener)) {
            getTouchListeners().add(listener)
        }
    }

    /**
     * Each getter returns the live backing list. Mutating the result changes who is notified.
     * Overriding a getter redirects both registration and dispatch for that group.
     */
    open fun getChangeListeners(): MutableList<ChatEditorEvents> {
        return changeListeners
    }

    open fun getItemListeners(): MutableList<ItemListener> {
        return itemListeners
    }

    open fun getTouchListeners(): MutableList<CustomViewPlugin> {
        return touchListeners
    }

    open fun getTextListeners(): MutableList<EntryListener> {
        return textListeners
    }

    open fun getSourceListeners(): MutableList<TextResultListener> {
        return sourceListeners
    }

    open fun getResultListeners(): MutableList<ValueListener> {
        return resultListeners
    }

    open fun getCompletionListeners(): MutableList<CancelListener> {
        return completionListeners
    }

    open fun getStatusListeners(): MutableList<StatusListener> {
        return statusListeners
    }

    open fun getStateListeners(): MutableList<ToolbarListener> {
        return stateListeners
    }

    open fun getEditorListeners(): MutableList<BrareLorStatusListener> {
        return editorListeners
    }

    open fun getLifecycleListeners(): MutableList<ShowHideListener> {
        return lifecycleListeners
    }

    override fun hideFileSheet(listener: BrareLorStatusListener) {
        // Removes by equals. An absent listener is ignored, and a later showFileSheet or
        // registerListener can add it back.
        getEditorListeners().remove(listener)
    }

    override fun setCallback(listener: ChatEditorEvents) {
        if (!getChangeListeners().contains(listener)) {
            getChangeListeners().add(listener)
        }
    }

    open fun addExtraListener(listener: ChatMarker) {
        // Unlike the other groups, this check and add use the field itself, so overriding getters
        // never affects this list.
        if (!extraListeners.contains(listener)) {
            extraListeners.add(listener)
        }
    }

    override fun hideKeyboard() {
        // Lifecycle listeners join this list only through registerListener or the getter's live
        // list.
        getLifecycleListeners().forEach { it.onHide() }
    }

    override fun showKeyboard() {
        getLifecycleListeners().forEach { it.onShow() }
    }

    override fun showFileSheet(listener: BrareLorStatusListener) {
        if (!getEditorListeners().contains(listener)) {
            getEditorListeners().add(listener)
        }
    }

    override fun removeStatusListener(listener: StatusListener) {
        // Removes by equals. Nothing happens if the listener was never added.
        getStatusListeners().remove(listener)
    }
}
