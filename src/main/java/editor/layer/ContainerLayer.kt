/*
 * Roots the chat input area in a ConstraintLayout and serves the chat toolbar contract through
 * adapter objects, each forwarding to one of three places: the BrareLorContainer component, the
 * AiToolBarComponent, or the layer context and its previewView. The init block tells the context
 * the container's y as layout and the IME animation move it. Components and the ListPanel are
 * looked up again on every access, so any getter that forces them with !! throws if one is
 * missing. The four toolbar properties are built once, while the get and factory methods return a
 * new object per call.
 */
package editor.layer

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.brarelor.listener.BrareLorContainer
import app.chat.aitool.AiToolBarComponent
import app.chat.aitool.ListPanel
import app.ui.insets.ImeTranslationAnimator
import component.BaseComponent
import inputpanel.InputPanelComponent
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import toolbar.ChatToolbarComponent

/**
 * 聊天输入区域的容器 Layer：以一个 ConstraintLayout 作为根 View。
 *
 * 主要方法：
 * - apply(): 关闭工具 Component 的语音模式，并把编辑器能力与工具面板能力合并为 [DelegatingEditor] 交给上下文
 * - toolLayer: 返回 BrareLorContainer Component
 * - editorLayer：返回上下文中的模型配置管理器
 * - overlayLayer: 返回 AiToolBarComponent Component
 */
class ContainerLayer(
    val context: BrareLorLayerContext,
    val container: ConstraintLayout = ConstraintLayout(context.androidContext)
) : BaseComponent(), InputPanelComponent, ChatToolbarComponent {

    /**
     * container.y is top plus translationY, and a pure translation fires no layout change, so the
     * animator's progress callback is the only path that reports it.
     */
    init {
        // 容器布局的 left 或 top 发生变化或动画回调时，把容器当前的 y 通知给上下文。
        val translator = ImeTranslationAnimator(container)
        // Only left and top are compared: top going from 0 to 120 notifies, but a height change
        // with top fixed (bottom 800 to 900) does not.
        container.addOnLayoutChangeListener { _, left, top, _, _, oldLeft, oldTop, _, _ ->
            if (left != oldLeft || top != oldTop) {
                context.notifyOffsetChanged(container.y)
            }
        }
        // The progress argument is not read; on each tick y is sampled from the view itself.
        translator.setProgressCallback { _ ->
            context.notifyOffsetChanged(container.y)
        }
    }

    override fun getView(): View {
        return container
    }

    override fun getController(): BrareLorLayerContext = context

    /**
     * Throws NullPointerException when no ListPanel is registered. ToolBar collapse, dismiss,
     * hideSugList and resetState and the Panel object all go through here.
     */
    override fun getListHolder(): ListPanel = context.findPanel(ListPanel::class.java)!!

    override fun getEditorController(): BrareLorContainer = toolLayer

    /**
     * Throws if no BrareLorContainer component is registered, so the result is never null.
     */
    val toolLayer: BrareLorContainer
        get() = findComponent(BrareLorContainer::class.java)!! as BrareLorContainer

    val editorLayer: AiModelConfigManager
        get() = context.modelConfigManager

    /**
     * Throws NullPointerException on !! if no AiToolBarComponent is registered; every ToolBar,
     * InputBox, ToolbarState and DocManager call that touches the bar depends on it.
     */
    val overlayLayer: AiToolBarComponent
        get() = findComponent(AiToolBarComponent::class.java)!! as AiToolBarComponent

    /**
     * Each required piece is forced with !!, so apply() throws unless an BrareLorContainer
     * component and a ListPanel panel are both present.
     */
    override fun apply() {
        super.apply()
        // Voice mode is forced off on every apply() call, whatever mode the container was in.
        toolLayer.setVoiceMode(false)
        // previewView is read once here and kept by the DelegatingEditor, while the adapter
        // objects below read context.previewView again on each call.
        val editor = context.previewView
        // The ListPanel is forced with !! before attachEditor, so a missing panel throws and
        // nothing is attached.
        val toolbar = context.findPanel(ListPanel::class.java)!!
        context.attachEditor(DelegatingEditor(this, editor, toolbar))
    }

    // ---- The layer as the chat editor layer and its tools drive it (ChatToolbarComponent) ----

    /** The AI tool bar above the editor. */
    override val toolbar: ChatToolbarComponent.ToolBar = object : ChatToolbarComponent.ToolBar {
        override val view: View
            get() = overlayLayer.view
        override val recyclerView: RecyclerView
            get() = overlayLayer.toolBarLayout.rvList
        override val toolAdapter: RecyclerView.Adapter<*>
            get() = overlayLayer.adapter

        /** The bar lists its tools on one tab. */
        override val currentTab: Int
            get() = 0

        /** The deep search tool (the bar's scene key) follows [deepSearch]. */
        override fun update(tab: Int, deepSearch: Boolean) =
            overlayLayer.updateToolState(overlayLayer.getSceneKey(), deepSearch)

        // The container call takes the arguments in the other order: status first, then
        // withAnimation.
        override fun changeStatus(withAnimation: Boolean, status: BrareLorStatus, from: String) =
            toolLayer.changeStatus(status, withAnimation)

        /** No tool is selected. */
        override fun isDefault(): Boolean = overlayLayer.adapter.items.none { it.isSelected }

        // Only the bar's root view is enabled or disabled; Android does not pass isEnabled down to
        // child views, so tool items keep their own state.
        override fun setActive(active: Boolean) {
            overlayLayer.view.isEnabled = active
        }

        /** While a question is edited the tools are not offered. */
        override fun setEditMode(editMode: Boolean) {
            // isVisible = false means GONE, so the bar gives up its space; setEditMode(false),
            // resetState and nothing else here brings it back.
            overlayLayer.view.isVisible = !editMode
        }

        override fun setVoiceMode(voiceMode: Boolean) = toolLayer.setVoiceMode(voiceMode)

        // Collapse, dismiss and hideSugList all just hide the ListPanel; the bar itself stays
        // visible.
        override fun collapse() = getListHolder().hide()

        override fun dismiss() = getListHolder().hide()

        override fun hideTools() {
            overlayLayer.view.isVisible = false
        }

        override fun hideSugList() = getListHolder().hide()

        override fun reset() = overlayLayer.reset()

        // Undoes hideTools, setEditMode(true) and setActive(false) in one step and shows the list
        // panel again; throws if the ListPanel is missing.
        override fun resetState() {
            overlayLayer.view.isVisible = true
            overlayLayer.view.isEnabled = true
            getListHolder().show()
        }

        /** The typed text goes (after a send or a reset). */
        override fun clear() = context.previewView.clearText()
    }

    override val fileBar: ChatToolbarComponent.FileBar = object : ChatToolbarComponent.FileBar {
        // Files are added to the container's file bar component, whose fileItems back hasFiles and
        // isFull; those two checks read the component, not what updateFiles passes to previewView.
        override fun addFiles(files: List<UploadItem>) = toolLayer.getFileBarComponent().onItemsAdded(files)
        override fun updateFiles(files: List<SearchFileItem>) = context.previewView.setFiles(files)
        override fun hasFiles(): Boolean = toolLayer.getFileBarComponent().fileItems.isNotEmpty()
        // Full once the count reaches the limit: with a limit of 9, nine items already give true;
        // a limit of 0 makes the bar full even when empty.
        override fun isFull(): Boolean =
            toolLayer.getFileBarComponent().fileItems.size >= toolLayer.getFileBarComponent().getFileLimit()
        // Hides the file bar component's view as GONE; this object offers no way to show it again.
        override fun dismiss(withAnimation: Boolean) {
            toolLayer.getFileBarComponent().view.isVisible = false
        }
    }

    override val inputBox: ChatToolbarComponent.InputBox = object : ChatToolbarComponent.InputBox {
        /** The tool's title stands as the input's hint. */
        override fun setToolTitle(title: String?) = context.previewView.setHint(title.orEmpty())
        // The image suggestion goes to the container's file bar component, not to the editor view.
        override fun bindImageSug(sug: ImageSug) = toolLayer.getFileBarComponent().updateSugs(sug)
        override fun resetTools() = overlayLayer.reset()
    }

    override val session: ChatToolbarComponent.Session = object : ChatToolbarComponent.Session {
        /** The bar keeps no host address of its own. */
        override val hostUrl: String?
            get() = null
        // True for exactly one bar state, AI_SESSION_RESOURCE; every other state gives false.
        override fun isResourceMode(): Boolean = context.getBarStateValue() == InputBarState.AI_SESSION_RESOURCE
    }

    /**
     * A new Controller is made on each call; it holds no state, so keeping one is the same as
     * asking again.
     */
    override fun controller(): ChatToolbarComponent.Controller = object : ChatToolbarComponent.Controller {
        override fun switchStatus(withAnimation: Boolean, status: BrareLorStatus, from: String) =
            toolLayer.changeStatus(status, withAnimation)
        override fun setUploadFiles(files: List<SearchFileItem>) = context.setUploadFiles(files)
        override fun focusInput() = context.previewView.requestEditFocus()
        override fun refresh() = toolLayer.getToolbarComponent().refreshLayout()
        override fun reset() = toolLayer.reset()
    }

    override fun uploadService(): ChatToolbarComponent.UploadService = object : ChatToolbarComponent.UploadService {
        // as? yields null both when there is no result and when the result is of a type other than
        // UploadSession.
        override val uploadResult: UploadSession?
            get() = context.previewView.getUploadResult() as? UploadSession
    }

    override fun getToolbarState(): ChatToolbarComponent.ToolbarState = object : ChatToolbarComponent.ToolbarState {
        // isShown is false if the bar or any ancestor is not visible or the view is not attached,
        // so this can be false while the bar's own visibility is VISIBLE.
        override fun isShowing(): Boolean = overlayLayer.view.isShown
    }

    override fun getInputView(): ChatToolbarComponent.InputView = object : ChatToolbarComponent.InputView {
        override fun getInputText(): String = context.previewView.getInputText()
        // getInputText reads through previewView, while the EditText itself comes from the
        // container component.
        override fun getEditText(): EditText = toolLayer.getInputEditText()
        override fun setHint(hint: String) = context.previewView.setHint(hint)
        override fun setToolActive(active: Boolean) = toolLayer.setToolMode(active)
    }

    override fun getInputPanel(): ChatToolbarComponent.InputPanel = object : ChatToolbarComponent.InputPanel {
        override fun isExpanded(): Boolean = context.isExpanded
    }

    /** The tool list panel. */
    override fun getPanel(): ChatToolbarComponent.Panel = object : ChatToolbarComponent.Panel {
        // Showing means the panel's content view is actually on screen per View.isShown, not just
        // that show() was called.
        override fun isShowing(): Boolean = getListHolder().getContentView().isShown
        override fun dismiss(withAnimation: Boolean) = getListHolder().hide()
    }

    override fun getBrareLor(): ChatToolbarComponent.BrareLor = object : ChatToolbarComponent.BrareLor {
        override fun isMultiLine(): Boolean = context.previewView.isMultiLine()
        override fun changeStatus(status: BrareLorStatus) = toolLayer.changeStatus(status)
    }

    override fun getInputBar(): ChatToolbarComponent.InputBar = object : ChatToolbarComponent.InputBar {
        // Bar state is stored on the context; Session.isResourceMode checks the context's bar
        // state value.
        override fun setInputBarState(state: InputBarState) = context.setBarState(state)
        override fun setFiles(files: List<SearchFileItem>) = context.previewView.setFiles(files)
        // The image and document limits go to the context; FileBar.isFull uses the file bar
        // component's getFileLimit instead.
        override fun setMaxImageCount(count: Int) = context.setMaxImageCount(count)
        override fun setMaxDocCount(count: Int) = context.setMaxDocCount(count)
        override fun setToolMode(toolMode: Boolean) = toolLayer.setToolMode(toolMode)
        override fun getEditText(): EditText = toolLayer.getInputEditText()
    }

    override fun getFilePickButton(): ChatToolbarComponent.FilePickButton = object : ChatToolbarComponent.FilePickButton {
        override fun setShowFilePickIcon(show: Boolean) {
            toolLayer.getToolbarComponent().pickLayout.isVisible = show
        }
    }

    override fun getDocManager(): ChatToolbarComponent.DocManager = object : ChatToolbarComponent.DocManager {
        /** The selected tool's key. */
        override fun getToolType(): String? = overlayLayer.adapter.items.firstOrNull { it.isSelected }?.key
        override fun setFiles(files: List<SearchFileItem>) = context.previewView.setFiles(files)
        // A null toolType falls back to the scene key: (null, true) becomes
        // updateToolState(sceneKey, true), the same call ToolBar.update makes.
        override fun updateSearchMode(toolType: String?, deepSearch: Boolean) =
            overlayLayer.updateToolState(toolType ?: overlayLayer.getSceneKey(), deepSearch)
    }
}
