package brarelor

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.brarelor.BrareLorStatus
import editorstatus.EditorStatusListener

/**
 * The one callback an editor's file bar owner hands to BrareLorController.setConfig: the hub
 * registers it as every listener type, so it hears the panel, visibility, item, selection, model,
 * text and status events, and the file bar's own clicks below.
 */
interface UploadCallback : ModelListener, BrareLorPanelListener, UploadItemListener, ItemsChangedListener,
    BrareLorVisibilityListener, TextListener, EditorApplyHook, EditorStatusListener {

    /** The file bar's "add file" entry was clicked. */
    fun onAddFileClick()

    /** An attachment in the file bar was clicked. */
    fun onItemClick(item: UploadItem)

    /** The attachments changed: [changeItems] changed, [curItems] is the list now. */
    fun onFilesChanged(changeItems: List<UploadItem>, curItems: List<UploadItem>)

    override fun show() {
        BrareLorPanelListener.DefaultImpls.show(this)
    }

    override fun hide() {
        BrareLorPanelListener.DefaultImpls.hide(this)
    }

    override fun setLoading(isLoading: Boolean) {
        BrareLorPanelListener.DefaultImpls.setLoading(this, isLoading)
    }

    override fun setEnabled(enable: Boolean) {
        BrareLorPanelListener.DefaultImpls.setEnabled(this, enable)
    }

    override fun setSelected(selected: Boolean) {
        BrareLorPanelListener.DefaultImpls.setSelected(this, selected)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        BrareLorVisibilityListener.DefaultImpls.onVisibilityChanged(this, isVisible)
    }

    /** Both status listener forms hear the change. */
    override fun onStatusChanged(status: BrareLorStatus) {
        super<EditorApplyHook>.onStatusChanged(status)
        super<EditorStatusListener>.onStatusChanged(status)
    }
}
