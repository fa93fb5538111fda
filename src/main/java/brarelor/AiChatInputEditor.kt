/*
 * Wraps a BaseEditorView as an AI chat input that also acts as a BrareLorController: every
 * controller call is forwarded unchanged to the controller given at construction. Alongside that
 * forwarding, the editor keeps its own local state: the uploaded item list, a draft flag, an input
 * lock flag, a panel flag and the current status. hasContent, hasUnfinishedItems and
 * hasFinishedItems read only that local state plus the text. None of the forwarded calls read or
 * write this local state, so callers must keep it in sync themselves.
 */
package brarelor

import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.alrivik.brarelor.BrareLorStatus
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import com.alrivik.brarelor.component.aimode.AiModalityDataSource
import editorbase.BaseEditorView
import editorbase.EditorListener
import editorbase.EditorTextListener
import editorbase.EditorVisibilityListener
import brarelor.filebar.EditorDataSource
import brarelor.filebar.EditorProvider
import modelswitch.ModelSwitchable
import voice.VoiceInputListener

/**
 * 这里做了一层封装，BrareLorController 的方法都转发给 eventDispatcher。
 */
open class AiChatInputEditor(
    context: Context, eventDispatcher: BrareLorController
) : BaseEditorView(context, eventDispatcher),
    BrareLorController, ModelSwitchable {

    /**
     * The same controller object is also passed to the BaseEditorView constructor; every
     * BrareLorController override below delegates to this field.
     */
    private val dispatcher = eventDispatcher

    // 上传器的提供者
    var uploadProvider: (() -> ChatUploader<UploadItem, *>)? = null

    // 草稿的组件
    var draftProvider: (() -> EditorProvider)? = null

    // 是否有草稿
    private var hasDraftFlag = false

    // 是否锁住输入框
    private var inputLockedFlag = false

    // 面板是否打开
    var panelOpenFlag = false

    // 已经上传的数据
    var items: MutableList<UploadItem> = ArrayList()

    // 编辑器配置项
    override var editorConfig: ComposeEditorConfig = BrareLorConfig()

    // 当前状态
    private var statusValue = BrareLorStatus.MULTI_LINE

    init {
        // This runs during construction, so BrareLorStats receives this before any subclass
        // initializer has run.
        BrareLorStats.register(this)
    }

    // 多模态组件，当前不提供
    fun getAiModeComponent(): AiModalityDataSource? {
        return null
    }

    // 获取上传组件
    fun getUploadComponent(): EditorDataSource {
        // The !! throws NullPointerException when no EditorDataSource component is registered, so
        // call this only after that component has been added.
        return getComponent(EditorDataSource::class.java)!!
    }

    // 获取消息组件
    fun getAttachmentComponent(): AttachmentComponent {
        // Like getUploadComponent, this throws NullPointerException if getComponent finds no
        // AttachmentComponent.
        return getComponent(AttachmentComponent::class.java)!!
    }

    // 清空已添加的条目
    fun clearItems() {
        // Clears the list in place, so any caller holding a reference to items sees it emptied
        // too.
        items.clear()
    }

    // 设置是否有草稿
    fun setHasDraft(hasDraft: Boolean) {
        hasDraftFlag = hasDraft
    }

    // 这个编辑器是否有内容了
    open fun hasContent(): Boolean {
        // The checks short-circuit in order: text first, then items, then the draft flag. For
        // example, empty text, no items and a draft flag of true still report content.
        return getAiModeText().isNotEmpty() ||
                items.isNotEmpty() ||
                hasDraftFlag
    }

    // 是否有未完成上传的
    fun hasUnfinishedItems(): Boolean {
        // An item counts as finished only when isDone is true and statusCode is 8. This check and
        // hasFinishedItems are not complements: with one finished item and one still uploading,
        // both return true, and with an empty list both return false.
        return items.any { !(it.isDone && it.statusCode == 8) }
    }

    // 存在已经完成上传的
    fun hasFinishedItems() : Boolean {
        return items.any { it.isDone && it.statusCode == 8 }
    }

    // 动画中：状态不做保存
    fun setAnimating(animating: Boolean) {
    }

    // 面板动画，始终为 false
    fun isPanelAnimating(): Boolean {
        return false
    }

    // 输入框是否锁住了
    var inputLocked: Boolean
        get() = inputLockedFlag
        set(value) {
            // Only stores the flag; it does not call setInputEnabled or setReadOnly, so the
            // forwarded editor state is unaffected.
            inputLockedFlag = value
        }

    // 当前编辑器状态
    var status: BrareLorStatus
        get() = statusValue
        set(value) {
            // This setter is the only way statusValue changes; the onStatusChange callbacks below
            // forward to the dispatcher without updating it.
            statusValue = value
        }

    // 是否为单行状态
    fun isSingleLine(): Boolean {
        // statusValue starts as MULTI_LINE, so this is false until status is set to SINGLE_LINE.
        return statusValue == BrareLorStatus.SINGLE_LINE
    }

    override fun switchModel(bizId: String, modelId: String) {
        // Goes through this class's own selectModel override, so a subclass that overrides
        // selectModel also changes what switchModel does.
        selectModel(bizId, modelId)
    }

    override fun addEditorListener(listener: EditorListener) {
        // Listeners are registered on the dispatcher, so events reach them from there; this view
        // keeps no listener list of its own.
        dispatcher.addEditorListener(listener)
    }

    override fun addTextListener(listener: EditorTextListener) {
        dispatcher.addTextListener(listener)
    }

    override fun addVisibilityListener(listener: EditorVisibilityListener) {
        dispatcher.addVisibilityListener(listener)
    }

    override fun addSendListener(listener: SendListener) {
        dispatcher.addSendListener(listener)
    }

    override fun addKeyboardListener(listener: KeyboardListener) {
        dispatcher.addKeyboardListener(listener)
    }

    override fun addBackClickListener(listener: BackClickListener) {
        dispatcher.addBackClickListener(listener)
    }

    override fun addHeightListener(listener: HeightListener) {
        dispatcher.addHeightListener(listener)
    }

    override fun addVoiceInputListener(listener: VoiceInputListener) {
        dispatcher.addVoiceInputListener(listener)
    }

    override fun addAttachmentListener(listener: AttachmentListener) {
        dispatcher.addAttachmentListener(listener)
    }

    override fun addToolbarListener(listener: ToolbarListener) {
        dispatcher.addToolbarListener(listener)
    }

    override fun setText(text: String, extra: Any?) {
        dispatcher.setText(text, extra)
    }

    override fun insertText(text: String) {
        dispatcher.insertText(text)
    }

    override fun clearText() {
        dispatcher.clearText()
    }

    override fun setSelection(index: Int) {
        dispatcher.setSelection(index)
    }

    override fun setPlaceholder(text: String) {
        dispatcher.setPlaceholder(text)
    }

    override fun setUploading(uploading: Boolean) {
        dispatcher.setUploading(uploading)
    }

    override fun clearAttachments() {
        dispatcher.clearAttachments()
    }

    override fun addAttachments(list: List<UploadItem>) {
        // The attachment calls are forwarded only and leave items untouched, so the local list
        // must be updated separately for hasContent and the upload checks to reflect them.
        dispatcher.addAttachments(list)
    }

    override fun removeAttachment(item: UploadItem, curItems: List<UploadItem>) {
        dispatcher.removeAttachment(item, curItems)
    }

    override fun addAttachment(item: UploadItem) {
        dispatcher.addAttachment(item)
    }

    override fun updateAttachment(item: UploadItem) {
        dispatcher.updateAttachment(item)
    }

    override fun updateAttachments(changeItems: List<UploadItem>, curItems: List<UploadItem>) {
        dispatcher.updateAttachments(changeItems, curItems)
    }

    override fun sendText(text: String, extra: Any?) {
        dispatcher.sendText(text, extra)
    }

    override fun submit() {
        dispatcher.submit()
    }

    override fun reset() {
        // Only the dispatcher is reset; items, the draft flag, the lock flag and status keep their
        // values unless clearItems, setHasDraft(false) and the setters are also called.
        dispatcher.reset()
    }

    override fun setSending(sending: Boolean) {
        dispatcher.setSending(sending)
    }

    override fun setInputEnabled(enable: Boolean) {
        dispatcher.setInputEnabled(enable)
    }

    override fun setSearchEnabled(enable: Boolean) {
        dispatcher.setSearchEnabled(enable)
    }

    override fun setReadOnly(readOnly: Boolean) {
        dispatcher.setReadOnly(readOnly)
    }

    override fun selectModel(bizId: String, modelId: String) {
        dispatcher.selectModel(bizId, modelId)
    }

    override fun onStatusChangeStart(status: BrareLorStatus) {
        dispatcher.onStatusChangeStart(status)
    }

    override fun onStatusChanging(status: BrareLorStatus) {
        dispatcher.onStatusChanging(status)
    }

    override fun onStatusChangeProgress(
        status: BrareLorStatus,
        progress: Float
    ) {
        // The progress value is passed through as received, with no clamping or range check here.
        dispatcher.onStatusChangeProgress(status, progress)
    }

    override fun onStatusChangeEnd(status: BrareLorStatus) {
        dispatcher.onStatusChangeEnd(status)
    }
}
