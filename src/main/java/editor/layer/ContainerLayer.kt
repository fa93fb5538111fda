package editor.layer

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.brarelor.listener.BrareLorContainer
import app.chat.aitool.AiToolBarComponent
import app.chat.aitool.ListPanel
import app.ui.insets.ImeTranslationAnimator
import component.BaseComponent
import inputpanel.InputPanelComponent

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
) : BaseComponent(), InputPanelComponent {

    init {
        // 容器布局的 left 发生变化或动画回调时，把容器当前的 y 通知给上下文。
        val translator = ImeTranslationAnimator(container)
        container.addOnLayoutChangeListener { _, left, _, _, _, oldLeft, _, _, _ ->
            if (left != oldLeft) {
                context.notifyOffsetChanged(container.y)
            }
        }
        translator.setProgressCallback { _ ->
            context.notifyOffsetChanged(container.y)
        }
    }

    override fun getView(): View {
        return container
    }

    override fun getController(): BrareLorLayerContext = context

    override fun getListHolder(): ListPanel = context.findPanel(ListPanel::class.java)!!

    override fun getEditorController(): BrareLorContainer = toolLayer

    /**
     * Throws if no BrareLorContainer component is registered, so the result is never null.
     */
    val toolLayer: BrareLorContainer
        get() = findComponent(BrareLorContainer::class.java)!! as BrareLorContainer

    val editorLayer: AiModelConfigManager
        get() = context.modelConfigManager

    val overlayLayer: AiToolBarComponent
        get() = findComponent(AiToolBarComponent::class.java)!! as AiToolBarComponent

    /**
     * Each required piece is forced with !!, so apply() throws unless an BrareLorContainer
     * component and a ListPanel panel are both present.
     */
    override fun apply() {
        super.apply()
        toolLayer.setVoiceMode(false)
        val editor = context.previewView
        val toolbar = context.findPanel(ListPanel::class.java)!!
        // The wrapper keeps the editor read here; a later change to context.editor is not seen by
        // it.
        context.attachEditor(DelegatingEditor(this, editor, toolbar))
    }
}
