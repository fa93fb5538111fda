/*
 * Builds and shows the AI PPT panel in the chat input and sends the questions typed while it is
 * active. Selecting the tool and checking its availability both go through showPanel. showPanel
 * builds the view and its presenter once, binds the item, sets the input bar state, attaches the
 * upload component and marks the panel visible. exitTool undoes the upload attachment and the
 * visibility. sendQuery reads the presenter's input state to build the text and the label
 * supplement.
 */
package elvolia.presenter

import android.text.TextUtils
import android.view.View
import chattool.ChatToolAbility
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat_native.input.tools.AbstractAiToolView
import com.alrivik.chat_native.input.tools.aiwrite.AiWriteListener
import com.alrivik.chat_native.input.tools.elvolia.ELVOLIAView
import com.alrivik.chat_native.window.InputSearchMode
import editor.layer.BrareLorLayerContext
import app.chat.model.QcQuestion

/**
 * The AI PPT tool of the chat input: its panel (ELVOLIAView) offers the page count, language and
 * style of the slides and a file bar; the presenter fills the panel from the CMS config. A question
 * sent while the panel shows carries the chosen labels as its supplement.
 */
class ElvoLiaTool(private val ability: ChatToolAbility) : AbstractAiToolView(ability), AiWriteListener {

    /** Built for the first item shown; null before that. */
    private var pptView: ELVOLIAView? = null
    /**
     * Created together with pptView in showPanel, so calls through it do nothing before the first
     * showPanel.
     */
    private var presenter: ELVOLIAPresenter? = null

    override fun getAbility(): ChatToolAbility = ability

    override fun getContentView(): View? = pptView

    /**
     * Empty until the presenter exists.
     */
    override fun getDescription(): String = presenter?.placeholder ?: ""

    override fun onToolSelected(item: AiToolItem, extra: String?) {
        super.onToolSelected(item, extra)
        // On selection, extra is passed on as the supplement for the presenter to bind.
        showPanel(item, extra)
    }

    /**
     * Asking whether the tool is available also builds and shows the panel, with no supplement,
     * and the answer is always true.
     */
    override fun isToolAvailable(item: AiToolItem): Boolean {
        showPanel(item, null)
        return true
    }

    private fun showPanel(item: AiToolItem, supplement: String?) {
        setCurrentItem(item)
        // The view is built only once, so a later item reaches it through bindToolItem and
        // setCurrentItem, not through this constructor.
        val view = pptView ?: ELVOLIAView(
            ability.getBizContext().getContext(),
            item,
            ability.getFileBarController() as BrareLorLayerContext
        ).also {
            pptView = it
            it.setCloseBtnListener(this)
            it.setInputReport(ability.getChatInputReport())
            presenter = ELVOLIAPresenter(ability.getChatInputReport(), it)
        }
        super.isToolAvailable(item)
        presenter?.bindToolItem(item, supplement)
        view.setInputBarState(resolveInputState())
        view.attachUploadComponent()
        restoreView()
        presenter?.onPanelVisible(true)
    }

    override fun onContent(data: String) {
        ability.getInputLayer().getInputView().getEditText().setHint(data)
    }

    override fun onFinish() {
        exitTool()
    }

    override fun setVisible(visible: Boolean) {
        presenter?.onPanelVisible(visible)
    }

    override fun exitTool() {
        // The upload component is detached and the presenter hidden before the base class exits
        // the tool.
        pptView?.detachUploadComponent()
        presenter?.onPanelVisible(false)
        super.exitTool()
    }

    /**
     * Returns false and sends nothing when the tool is inactive or the query is blank; otherwise
     * it sends and returns true.
     */
    override fun sendQuery(query: String, data: Any?, inputQuerySource: InputQuerySource, questions: List<QcQuestion>?): Boolean {
        if (!isActive() || query.isBlank()) {
            return false
        }
        val state = presenter?.inputState
        val item = getCurrentItem()
        // The preset prompt of the config goes before the typed text.
        val text = state?.chatPresetPrompt?.takeIf { it.isNotEmpty() }?.let { it + query } ?: query
        // Only items with isSupportDs keep the chat's current search mode; any other item sends
        // NONE.
        val searchMode = if (item?.isSupportDs == true) {
            ability.getChatViewModel().getSearchMode()
        } else {
            InputSearchMode.NONE
        }
        // With preset prompt "P:" and query "cats" the text is "P:cats". The supplement is null
        // when no presenter exists yet.
        ability.sendChatInput(
            ChatInputSendData(
                text = text,
                searchMode = searchMode,
                querySource = inputQuerySource,
                isDefaultQuery = !TextUtils.isEmpty(query),
                uploadSession = data as? UploadSession,
                aiToolScene = item?.aiToolScene,
                uSupplement = state?.let { AppBarOffsetListener.build(it) },
            )
        )
        return true
    }

    override fun onThemeChanged() {
        pptView?.onThemeChanged()
    }
}
