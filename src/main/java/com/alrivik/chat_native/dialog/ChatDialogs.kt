package com.alrivik.chat_native.dialog

import androidx.fragment.app.FragmentManager
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * Opens the related-documents sheet of an answer and keeps it, so a caller can tell whether it is
 * still on screen and give it new documents.
 */
class ChatDialogs {

    /** The user's actions on a chat dialog; each one defaults to doing nothing. */
    interface DialogActionListener {
        fun onProgress(progress: Int) {}

        fun onComplete() {}

        fun onOptionSelected(index: Int) {}

        fun onConfirm() {}
    }

    private var fragment: CommonRelateDialogFragment? = null

    val isAdded: Boolean
        get() = fragment?.isAdded == true

    val isVisible: Boolean
        get() = fragment?.isVisible == true

    /**
     * Shows [relatedDocs] in a sheet on [manager]. The listener hears the sheet's height as
     * progress and its closing as completion.
     */
    @JvmOverloads
    fun show(
        sessionId: String?,
        query: String?,
        context: ChatContext?,
        relatedDocs: List<RelatedDoc>?,
        manager: FragmentManager,
        displayScene: DisplayScene,
        keywords: List<String>? = emptyList(),
        listener: DialogActionListener? = null,
    ) {
        val callback = listener?.let {
            object : CommonRelateDialogFragment.ReferenceDialogCallback {
                override fun onHeightReady(windowHeight: Int) {
                    it.onProgress(windowHeight)
                }

                override fun onClosed() {
                    fragment = null
                    it.onComplete()
                }
            }
        }
        val dialog = CommonRelateDialogFragment()
        fragment = dialog
        dialog.showRelateDialog(
            sessionId,
            query,
            context,
            relatedDocs ?: emptyList(),
            manager,
            displayScene,
            keywords ?: emptyList(),
            callback
        )
    }

    /** Replaces the documents of the sheet on screen; does nothing when none is shown. */
    fun updateDocs(relatedDocs: List<RelatedDoc>) {
        fragment?.updateRelateList(relatedDocs)
    }
}
