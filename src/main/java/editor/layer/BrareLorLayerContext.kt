package editor.layer

import android.content.Context
import android.view.View
import inputpanel.InputPanelCallback
import editor.panel.CommandListener
import aitool.AiToolModel
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorListenerHub
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.ItemListener
import app.brarelor.listener.InputHintConfig
import app.chat.aitool.AiToolStyleRegistry
import app.chat.aitool.ListPanel
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.tools.AiToolListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The context the chat input's layers are built with: the bar's shared state (an [AiChatInputBar]
 * whose events go out through its own [BrareLorListenerHub]) plus what the layers read from it:
 * the hint config, the tool styles and tool model, the list panels, and the editor the container
 * layer attaches.
 */
open class BrareLorLayerContext(context: Context) : AiChatInputBar(context, BrareLorListenerHub()) {

    /** The tool styles the tool bar draws its items with. */
    var styleRegistry: AiToolStyleRegistry = AiToolStyleRegistry()
        private set

    /** The tool model the tool bar lists; null until one is applied. */
    var dataSource: AiToolModel? = null
        private set

    /** The editor attached by the container layer: the editor view joined with the tool panel. */
    lateinit var modelConfigManager: AiModelConfigManager
        private set

    private val panels = CopyOnWriteArrayList<ListPanel>()

    /** The hint config applied with [applyInputHintConfig]; the editor's config. */
    val editorConfig: InputHintConfig
        get() = config as InputHintConfig

    fun applyInputHintConfig(config: InputHintConfig) {
        this.config = config
    }

    fun applyToolStyles(registry: AiToolStyleRegistry) {
        styleRegistry = registry
    }

    fun applyToolModel(model: AiToolModel) {
        dataSource = model
    }

    fun addPanel(panel: ListPanel) {
        if (!panels.contains(panel)) {
            panels.add(panel)
        }
    }

    /** The first added panel of the class; null when there is none. */
    fun <T : ListPanel> findPanel(cls: Class<T>): T? {
        return panels.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
    }

    /** Makes the given editor the bar's editor view, so the parts that read the preview view reach it. */
    fun attachEditor(editor: DelegatingEditor) {
        modelConfigManager = editor
        previewView = editor
    }

    /** The owner of the panel (the chat editor layer), which hears the panel's own events. */
    var panelCallback: InputPanelCallback? = null
        private set

    fun setCallback(callback: InputPanelCallback) {
        panelCallback = callback
    }

    init {
        // The bar's send command (its confirm button) is the owner's confirm of what was entered.
        addSendListener(object : CommandListener {
            override fun onCommand(text: String) {
                panelCallback?.onConfirm(text, previewView.getUploadResult())
            }
        })
    }

    /** Hears the clicks on the panel's action views. */
    private var actionClickListener: View.OnClickListener? = null

    fun setActionListener(listener: View.OnClickListener) {
        actionClickListener = listener
    }

    fun getActionListener(): View.OnClickListener? = actionClickListener

    /** The container moved (layout or keyboard animation); the new y goes out as an event. */
    fun notifyOffsetChanged(y: Float) {
        host.onEvent(EVENT_OFFSET_CHANGED, y)
    }

    /** A tool of the tool bar was clicked: the registered tool listener handles it. */
    fun onToolClicked(item: AiToolItem, index: Int) {
        getPlugin(AiToolListener::class.java)?.onToolItemClick(item, index)
    }

    /** A tool panel's file bar takes the bar's file events (its files' states) while it is shown. */
    fun addUploadComponent(component: ItemListener) {
        setFileStatusUpdateListener(component)
    }

    fun removeUploadComponent(component: ItemListener) {
        removeFileStatusUpdateListener(component)
    }

    /** The tool panel's file bar hears the uploads of the bar's files. */
    fun addUploadListener(plugin: CustomViewPlugin) {
        setUploadListener(plugin)
    }

    /** The files the tool panel already holds become the bar's attachments. */
    fun setUploadFiles(files: List<UploadItem>) {
        setAttachments(files.toMutableList())
    }

    /** The tool's image limit; null keeps the current one. */
    fun setMaxImageCount(count: Int?) {
        count?.let { imageLimit = it }
    }

    /** The tool's document limit; null while the tool sets none. */
    private var docLimit: Int? = null

    fun getMaxDocCount(): Int? = docLimit

    fun setMaxDocCount(count: Int?) {
        docLimit = count
    }

    companion object {
        const val EVENT_OFFSET_CHANGED = "input_offset_changed"
    }
}
