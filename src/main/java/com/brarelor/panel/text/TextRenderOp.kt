/*
 * Edits the editor's text layers as history snapshots. Each edit reads the current snapshot from
 * history, derives a modified snapshot, renders it into the draft session and then pushes it onto
 * history. New layers start from a default layer with no bubble, fonts or flower. Updates either
 * merge a TextData into a layer's metadata or apply a NodeWrapper whose type chooses which of
 * bubble, fonts or flower takes its value. The helpers return new BackClickListener values and
 * leave the given one unchanged.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import app.history.EditorSession
import mapper.ErrorHandler
import textstate.BackClickListener

/**
 * draft receives each rendered snapshot, and history both supplies the snapshot to start from and
 * stores the result.
 */
class TextRenderOp(
    private val draft: DraftSession,
    private val history: EditorSession<EditorHistoryTextRecord<*>>,
) {

    companion object{

        /**
         * Carries bubble, fonts and flower over unchanged and replaces only layerMeta with the
         * merge of the old metadata and data.
         */
        private fun applyTextData(data: TextData, text: BackClickListener): BackClickListener {
            return BackClickListener(
                bubble = text.bubble,
                fonts = text.fonts,
                flower = text.flower,
                layerMeta = ErrorHandler.mergeTextData(text.layerMeta, data)
            )
        }

        private fun addToList(text: BackClickListener, arrayList: ArrayList<BackClickListener>) {
            arrayList.add(text)
        }

        private fun applyWrapperToText(
            wrapper: NodeWrapper,
            text: BackClickListener,
        ): BackClickListener {
            // If merging the wrapper into the metadata yields null, the text is returned untouched
            // and none of the fields below change.
            val r = ErrorHandler.mergeWrapper(text.layerMeta, wrapper).get() ?: return text
            // The wrapper type selects one field: for text_fonts, only fonts takes wrapper.value,
            // while bubble and flower keep their current values.
            val bubble = if (wrapper.type == "text_bubble") {
                wrapper.value
            } else {
                text.bubble
            }
            val fonts = if (wrapper.type == "text_fonts") {
                wrapper.value
            } else {
                text.fonts
            }
            val flower = if (wrapper.type == "text_flower") {
                wrapper.value
            } else {
                text.flower
            }
            // A null bubble falls back to the default font key, and a null or blank id on the
            // merged metadata falls back to that same key.
            return BackClickListener(
                bubble =  bubble ?: ASResourceManager.getDefaultFontKey(),
                fonts = fonts,
                flower = flower,
                layerMeta = r.copy(id = r.id.takeUnless { it.isNullOrBlank() } ?: ASResourceManager.getDefaultFontKey())
            )
        }
    }

    /**
     * Returns the state it appended, so the caller gets the new layer's default metadata.
     */
    suspend fun addText(): BackClickListener {
        val data = ErrorHandler.defaultTextLayer()
        val renderState = BackClickListener(
            bubble = null,
            fonts = null,
            flower = null,
            layerMeta = data
        )
        val saved = history.current()
        val modified = saved.withLayerEdit {
            addToList(renderState, it)
        }
        modified.render(draft)
        // Push follows render, so if render throws, the modified snapshot never reaches history.
        history.push(modified)
        return renderState
    }

    suspend fun removeText(targetId: String){
        val snapshot = history.current()
        val renderer = snapshot.removeText(targetId)
        renderer.render(draft)
        history.push(renderer)
    }

    suspend fun updateText(targetId: String, newData: TextData){
        val snapshot = history.current()
        val modified = snapshot.modifyText(targetId) { text -> applyTextData(newData, text) }
        modified.render(draft)
        history.push(modified)
    }

    /**
     * This overload handles NodeWrapper updates through applyWrapperToText, while the TextData
     * overload above uses applyTextData.
     */
    suspend fun updateText(targetId: String, nodeUpdate: NodeWrapper){
        val snapshot = history.current()
        val modified = snapshot.modifyText(targetId) { text ->
            applyWrapperToText(nodeUpdate, text)
        }
        modified.render(draft)
        history.push(modified)
    }

    /**
     * Passes an empty list together with the current render session from AsEditorManager.
     */
    suspend fun applyTextNodes() {
        TextNode.applyText(emptyList(), AsEditorManager.getCurrentRenderSession())
    }

}
