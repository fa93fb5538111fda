/*
 * Creates one BrareLorBar for an AiChatInputEditor context and offers chained setters that hand
 * draft, upload and back-click providers to that context. getEditor returns the same instance on
 * every call.
 */
package brarelor

import brarelor.filebar.EditorProvider
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import editorcore.BaseBuilder

open class EditorBuilder(private val editorContext: AiChatInputEditor) : BaseBuilder<BrareLorBar>(editorContext) {
    private val editor: BrareLorBar = BrareLorBar(getEditorContext())
    override fun getEditor(): BrareLorBar {
        return editor
    }

    override fun getEditorContext(): AiChatInputEditor {
        return editorContext
    }

    /**
     * The lambda is passed to setDraftProvider, not invoked here.
     */
    fun setContextProvider(provider: () -> EditorProvider): EditorBuilder {
        getEditorContext().setDraftProvider(provider)
        return this
    }

    fun setUploadProvider(provider: () -> ChatUploader<UploadItem, *>): EditorBuilder {
        getEditorContext().setUploadProvider(provider)
        return this
    }

    /**
     * The listener is handed to setConfig. Returns this for chaining.
     */
    fun addListener(listener: BackClickListener): EditorBuilder {
        getEditorContext().setConfig(listener)
        return this
    }
}
