/*
 * Presents an editor view and a ListPanel as one object for ContainerLayer.apply to hand to the
 * context. Each method forwards its arguments unchanged to one of the two and returns their result
 * as is; besides those two references the class keeps no state. The list calls (key, hide, show,
 * getList, getContentView, updateKeys, setItemEnabled) go to the ListPanel, everything else to the
 * editor view.
 */
package editor.layer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.brarelor.listener.BrareLorView
import app.chat.aitool.ListPanel
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.chat_native.input.brarelor.BrareLorStatus

class DelegatingEditor(
    layer: ContainerLayer,
    private val editorAbility: BrareLorView,
    private val toolAbility: ListPanel
) : AiModelConfigManager, BrareLorView, ListPanel {

    override fun startUpload() {
        editorAbility.startUpload()
    }

    override fun cancelUpload() {
        editorAbility.cancelUpload()
    }

    override fun showKeyboard() {
        editorAbility.showKeyboard()
    }

    override fun setMuted(enable: Boolean) {
        editorAbility.setMuted(enable)
    }

    /**
     * ContainerLayer's BrareLor.isMultiLine reads previewView directly rather than going through
     * this wrapper.
     */
    override fun isMultiLine(): Boolean {
        return editorAbility.isMultiLine()
    }

    override fun setHint(hint: String) {
        editorAbility.setHint(hint)
    }

    override fun setVoiceMode(isVoice: Boolean, enableMultiLine: Boolean) {
        editorAbility.setVoiceMode(isVoice, enableMultiLine)
    }

    override fun hideKeyboard() {
        editorAbility.hideKeyboard()
    }

    /**
     * Nothing here fills in a default for a null state; the editor view receives it as is.
     */
    override fun switchVoiceMode(isVoice: Boolean, state: BrareLorStatus?, from: String) {
        editorAbility.switchVoiceMode(isVoice, state, from)
    }

    override fun getHint(): String {
        return editorAbility.getHint()
    }

    override fun getInputText(): String {
        return editorAbility.getInputText()
    }

    override fun getStatus(): BrareLorStatus {
        return editorAbility.getStatus()
    }

    override fun setUploadListener(listener: ImageSug?) {
        editorAbility.setUploadListener(listener)
    }

    /**
     * The result is typed Any?; ContainerLayer's UploadService narrows it to UploadSession with
     * as?.
     */
    override fun getUploadResult(): Any? {
        return editorAbility.getUploadResult()
    }

    /**
     * The key comes from the ListPanel, not the editor view.
     */
    override fun key(): String {
        return toolAbility.key()
    }

    override fun requestEditFocus() {
        editorAbility.requestEditFocus()
    }

    override fun changeMultiLineStatus(status: BrareLorStatus, multiLine: Boolean) {
        editorAbility.changeMultiLineStatus(status, multiLine)
    }

    /**
     * hide and show act on the list panel; the keyboard goes through hideKeyboard and
     * showKeyboard.
     */
    override fun hide() {
        toolAbility.hide()
    }

    override fun show() {
        toolAbility.show()
    }

    override fun getList(): RecyclerView {
        return toolAbility.getList()
    }

    override fun getContentView(): View {
        return toolAbility.getContentView()
    }

    /**
     * The clear flag is passed through; this class keeps no key list of its own.
     */
    override fun updateKeys(keys: List<String?>, clear: Boolean) {
        toolAbility.updateKeys(keys, clear)
    }

    override fun clearText() {
        editorAbility.clearText()
    }

    override fun onTextInput(bizId: String) {
        editorAbility.onTextInput(bizId)
    }

    override fun onSend() {
        editorAbility.onSend()
    }

    override fun setEnabled(enabled: Boolean) {
        editorAbility.setEnabled(enabled)
    }

    override fun setLooped(visible: Boolean) {
        editorAbility.setLooped(visible)
    }

    override fun setItemEnabled(key: String, enable: Boolean) {
        toolAbility.setItemEnabled(key, enable)
    }


    /**
     * Null entries are passed through unfiltered, and getFiles can likewise return them.
     */
    override fun setFiles(list: List<UploadItem?>) {
        editorAbility.setFiles(list)
    }

    override fun clearFiles() {
        editorAbility.clearFiles()
    }

    override fun getFiles(): List<UploadItem?> {
        return editorAbility.getFiles()
    }

    override fun setUploading(uploading: Boolean) {
        editorAbility.setUploading(uploading)
    }

    override fun setFileLimit(limit: Int) {
        editorAbility.setFileLimit(limit)
    }

}
