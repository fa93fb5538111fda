package brarelor

import app.inputbar.IInputBarAbility
import brarelor.filebar.EditorDataSource
import brarelor.search.SettingsProvider
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.brarelor.component.aimode.AiModalityListener
import com.alrivik.aiuploader.fileupload.factory.ImageSug

/**
 * 组合的编辑器能力，将底层的 [BrareLorBar] 的各个能力暴露给外部。
 */
class CompositeEditorAbility(
    private val editor: BrareLorBar,
    private val inputBarAbility: IInputBarAbility,
    private val fileBarAbility: EditorDataSource,
    private val modelAbility: AiModalityListener,
    private val toolbarAbility: SettingsProvider,
) : BrareLorView,
    IInputBarAbility by inputBarAbility,
    EditorDataSource by fileBarAbility,
    AiModalityListener by modelAbility,
    SettingsProvider by toolbarAbility {

    /**
     * Read from the editor context on every access rather than cached, so it follows the editor's
     * current state.
     */
    override val isActive: Boolean
        get() = editor.getEditorContext().isActive()

    override fun focusInput() {
        inputBarAbility.focusInput()
    }

    override val inputText: String
        get() = inputBarAbility.inputText

    override fun setInputText(text: String) {
        inputBarAbility.setInputText(text)
    }

    override fun setSelection(start: Int, end: Int) {
        inputBarAbility.setSelection(start, end)
    }

    override fun clearInput() {
        inputBarAbility.clearInput()
    }

    override fun setHint(hint: String) {
        inputBarAbility.setHint(hint)
    }

    override val hint: String
        get() = inputBarAbility.hint

    /**
     * Routed to the editor bar itself rather than to any delegate.
     */
    override fun setMode(isMultiMode: Boolean, hasUpload: Boolean) {
        editor.refreshState(isMultiMode, hasUpload)
    }

    /**
     * Begins a session with empty text and no attached files, so nothing from an earlier session
     * carries over.
     */
    override fun start() {
        setInputText("")
        clearFiles()
    }

    /**
     * Only hides the divider; input text and files stay until the next start().
     */
    override fun stop() {
        editor.setDividerVisible(false)
    }

    override val uploadResult: Any?
        get() = fileBarAbility.uploadResult

    override val files: List<UploadItem>
        get() = fileBarAbility.files

    override fun setUploadCallback(callback: ImageSug?) {
        fileBarAbility.setUploadCallback(callback)
    }
}
