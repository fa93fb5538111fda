/*
 * Declares, with no implementation, the contract of one chat input component and the nested
 * interfaces it hands out. Four parts are reached as read-only properties (toolbar, fileBar,
 * inputBox, session) and twelve through functions. onThemeChanged and destroy act on the component
 * as a whole. Nearly every return type is an interface nested here. ListPanel and View come from
 * elsewhere.
 */
package toolbar

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.chat.aitool.ListPanel
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus

/**
 * The input layer of the chat editor: its AI tool bar, file bar, input box and the upload session
 * they share.
 */
interface ChatToolbarComponent {
    fun getView(): View
    val toolbar: ToolBar
    val fileBar: FileBar
    val inputBox: InputBox
    val session: Session

    fun controller(): Controller

    fun uploadService(): UploadService

    fun getToolbarState(): ToolbarState

    fun getInputView(): InputView

    fun getInputPanel(): InputPanel

    fun getPanel(): Panel

    fun getBrareLor(): BrareLor

    fun getInputBar(): InputBar

    fun getFilePickButton(): FilePickButton

    fun getDocManager(): DocManager

    /**
     * This is the one getter that returns a type from outside this interface, ListPanel, rather
     * than a nested one.
     */
    fun getListHolder(): ListPanel

    fun onThemeChanged()

    fun destroy()

    interface ToolBar {
        val view: View
        val recyclerView: RecyclerView
        val toolAdapter: RecyclerView.Adapter<*>
        // An Int, the same kind of tab value that update takes.
        val currentTab: Int
        fun update(tab: Int, deepSearch: Boolean)
        // Takes the same three arguments as Controller.switchStatus; BrareLor.changeStatus takes
        // the status alone.
        fun changeStatus(withAnimation: Boolean, status: BrareLorStatus, from: String)
        fun isDefault(): Boolean
        fun setActive(active: Boolean)
        fun setEditMode(editMode: Boolean)
        fun setVoiceMode(voiceMode: Boolean)
        fun collapse()
        fun dismiss()
        fun hideTools()
        fun hideSugList()
        fun reset()
        fun resetState()
        fun clear()
    }

    interface FileBar {
        /**
         * addFiles takes UploadItem entries, while updateFiles takes SearchFileItem entries, so
         * the two calls are fed from different entity types.
         */
        fun addFiles(files: List<UploadItem>)
        fun updateFiles(files: List<SearchFileItem>)
        fun hasFiles(): Boolean
        fun isFull(): Boolean
        fun dismiss(withAnimation: Boolean)
    }

    interface InputBox {
        fun setToolTitle(title: String?)
        fun bindImageSug(sug: ImageSug)
        fun resetTools()
    }

    interface Session {
        /**
         * Nullable, so callers must handle a session without a host URL.
         */
        val hostUrl: String?
        fun isResourceMode(): Boolean
    }

    interface Controller {
        fun switchStatus(withAnimation: Boolean, status: BrareLorStatus, from: String)
        /**
         * The SearchFileItem list here is the same type that InputBar.setFiles and
         * DocManager.setFiles take.
         */
        fun setUploadFiles(files: List<SearchFileItem>)
        fun focusInput()
        fun refresh()
        fun reset()
    }

    interface UploadService {
        /** The upload session of the files attached to the input, if any. */
        val uploadResult: UploadSession?
    }

    interface ToolbarState {
        fun isShowing(): Boolean
    }

    interface InputView {
        fun getInputText(): String
        /**
         * InputBar.getEditText returns an EditText too.
         */
        fun getEditText(): EditText
        fun setHint(hint: String)
        fun setToolActive(active: Boolean)
    }

    interface InputPanel {
        fun isExpanded(): Boolean
    }

    interface Panel {
        fun isShowing(): Boolean
        fun dismiss(withAnimation: Boolean)
    }

    /** The editor's single-line / multi-line status. */
    interface BrareLor {
        fun isMultiLine(): Boolean
        fun changeStatus(status: BrareLorStatus)
    }

    interface InputBar {
        fun setInputBarState(state: InputBarState)
        fun setFiles(files: List<SearchFileItem>)
        /**
         * Images and documents have separate Int caps.
         */
        fun setMaxImageCount(count: Int)
        fun setMaxDocCount(count: Int)
        fun setToolMode(toolMode: Boolean)
        fun getEditText(): EditText
    }

    interface FilePickButton {
        fun setShowFilePickIcon(show: Boolean)
    }

    interface DocManager {
        /**
         * The nullable tool type here has the same type as the toolType parameter of
         * updateSearchMode.
         */
        fun getToolType(): String?
        fun setFiles(files: List<SearchFileItem>)
        fun updateSearchMode(toolType: String?, deepSearch: Boolean)
    }
}
