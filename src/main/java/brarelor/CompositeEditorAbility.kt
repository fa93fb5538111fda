/*
 * Combines a BrareLorBar editor and four ability objects into one BrareLorView, forwarding each
 * interface by Kotlin delegation. Input calls are routed explicitly to inputBarAbility and upload
 * queries to fileBarAbility. Active state, mode and divider visibility go to the editor itself.
 * start resets text and files, and stop hides the divider.
 */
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
     * Answers from the editor's context rather than from any delegated ability.
     */
    override fun isActive(): Boolean = editor.getEditorContext().isActive()

    override fun showKeyboard() {
        inputBarAbility.showKeyboard()
    }

    /**
     * Reads the inputText property, so the result is whatever that property holds.
     */
    override fun getInputText(): String = inputBarAbility.inputText

    override fun setText(text: String) {
        inputBarAbility.setText(text)
    }

    override fun setSelection(start: Int, end: Int) {
        inputBarAbility.setSelection(start, end)
    }

    override fun hideKeyboard() {
        inputBarAbility.hideKeyboard()
    }

    override fun setHint(hint: String) {
        inputBarAbility.setHint(hint)
    }

    override fun getHint(): String = inputBarAbility.hint

    /**
     * Both flags go to editor.refreshState, so the ability objects are not told directly.
     */
    override fun setMode(isMultiMode: Boolean, hasUpload: Boolean) {
        editor.refreshState(isMultiMode, hasUpload)
    }

    /**
     * Calls this class's setText, so an empty string reaches inputBarAbility before the files are
     * cleared.
     */
    override fun start() {
        setText("")
        clearFiles()
    }

    /**
     * Hides only the divider and leaves the text and files as they are.
     */
    override fun stop() {
        editor.setDividerVisible(false)
    }

    /**
     * The result is untyped and may be null.
     */
    override fun getUploadResult(): Any? = fileBarAbility.uploadResult

    override fun getUploadItems(): List<UploadItem> = fileBarAbility.uploadItems

    override fun updateSug(callback: ImageSug?) {
        fileBarAbility.updateSug(callback)
    }
}
