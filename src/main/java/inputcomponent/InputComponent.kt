package inputcomponent

import android.view.View
import android.widget.EditText
import attachment.DocumentFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import kotlinx.coroutines.flow.StateFlow

/**
 * The editor component of the chat editor layer: its edit text, file bar, input box and the
 * single-line / multi-line status of the editor.
 */
interface InputComponent {
    fun getView(): View
    val editText: EditText
    val fileBar: FileBar
    val inputBox: InputBox
    val inputModel: InputModel
    val brareLor: FocusHolder
    val modifyQuestionPanel: ModifyQuestionPanel
    val actionButton: ActionButton?

    /** Switches the editor to [status]; re-entering the current status does nothing. */
    fun changeStatus(status: BrareLorStatus, needAnimation: Boolean = false, shouldExpandInput: Boolean = true)

    fun state(): State

    /** The files in the input area, as the send check reads them. */
    fun fileFlow(): StateFlow<List<DocumentFileItem>>

    fun getContentModel(): ContentModel

    fun getFileModel(): FileModel

    fun getEditArea(): EditArea

    fun getInputView(): InputView

    fun getImeHelper(): ImeHelper

    fun addIcon(): AddIcon

    fun getBarHeight(): Int

    fun getFileBarHeight(): Int

    /** The edit text once it is ready for focus, or null. */
    fun tryConsume(): View?

    fun getToolCard(): View?

    fun setToolMode(toolMode: Boolean)

    fun setSending(sending: Boolean)

    fun setGenerating(generating: Boolean)

    fun setExpandable(expandable: Boolean)

    fun updateDrsState()

    interface State {
        fun status(): BrareLorStatus
        fun isExpanded(): Boolean
        fun isAnimating(): Boolean
    }

    interface FileBar {
        fun getFiles(): List<UploadItem>
        fun getFileItems(): List<UploadItem>
        fun addFiles(files: List<SearchFileItem>)
        fun clearFiles()
        fun refresh()
        fun isShowing(): Boolean
        fun isVisible(): Boolean
        fun hide(withAnimation: Boolean)
    }

    interface InputBox {
        fun insertText(text: String)
        fun hasContent(): Boolean
        fun setScene(scene: String)
        fun onEmptySend()
    }

    interface InputModel {
        val fileItems: List<UploadItem>
        val inputText: String
        val isFileBarVisible: Boolean
        fun updateAddIconVisible(visible: Boolean)
        fun updateMaxUploadCount(count: Int)
    }

    interface ContentModel {
        fun isInputEmpty(): Boolean
        fun setScene(scene: String)
        fun setFileItems(items: List<SearchFileItem>)
    }

    interface FileModel {
        fun getItems(): List<UploadItem>
    }

    interface FocusHolder {
        fun openIme()
        fun updateFocusState(focused: Boolean, restoreCursor: Boolean)
    }

    interface ModifyQuestionPanel {
        val panelView: View
    }

    interface ActionButton {
        fun setCantInteract(cantInteract: Boolean)
    }

    interface InputView {
        fun isVoiceMode(): Boolean
        fun getFileItems(): List<UploadItem>

        /** Lays the input out again once a file pick has returned. */
        fun refreshAfterFilePick()

        fun hideKeyboard()

        /** Lays the input out again (e.g. after the keyboard went away). */
        fun refreshInputLayout()
    }

    interface EditArea {
        fun requestInputFocus()
    }

    interface ImeHelper {
        fun showIme()
    }

    interface AddIcon {
        fun setVisible(visible: Boolean, withAnimation: Boolean)
    }
}
