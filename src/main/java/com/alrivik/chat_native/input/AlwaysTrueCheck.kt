package com.alrivik.chat_native.input

/**
 * The selector the attachment picker runs for a file bar made up wholly of documents: the check
 * always passes, so the document pick opens at once (limit report, pick event, file bar shown).
 */
internal class AlwaysTrueCheck(private val layer: ChatEditorLayer) : () -> Unit {
    override fun invoke() {
        ChatEditorLayer.onFileBarStateChanged(layer, true)
    }
}
