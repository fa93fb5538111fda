/*
 * Holds one history entry: an original draft plus a list of text layers, with the effective draft
 * built at construction by applying those layers over the original. Edits never change a record.
 * removeText and modifyText copy the layer list through withLayerEdit and return a new record,
 * which builds its draft again. render resolves the image from the built draft and dispatches it
 * to the editor store under the image key. It then applies the layers' text nodes through the
 * render delegate and turns any thrown error into a failed Result2.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import app.history.HistoryEvent2
import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import textstate.BackClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditorHistoryTextRecord<Action>(
    private val originDraftData: DraftData,
    private val layers: List<BackClickListener>,
    private val action: Action?,
) : HistoryEvent2 {

    /**
     * Set once in init from the constructor values, so getDraftData returns it without building it
     * again.
     */
    private var draftData: DraftData

    init {
        // With no layers the original draft is used as it is and the template applier is not
        // called.
        draftData = if (layers.isEmpty()) {
            originDraftData
        } else {
            val draftLayers = layers.map { it.draftLayer() }
            DraftTemplateApplier.apply(originDraftData, draftLayers)
        }
    }

    override fun getDraftData(): DraftData {
        return draftData
    }

    /**
     * Equality and hashing cover the original draft, the layers and the action, but not the built
     * draft.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorHistoryTextRecord<*>) return false
        if (originDraftData != other.originDraftData) return false
        if (layers != other.layers) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = originDraftData.hashCode()
        result = 31 * result + layers.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

    /**
     * Removes every layer whose node id equals textKey; if none match, the new record holds the
     * same layers.
     */
    fun removeText(textKey: String): EditorHistoryTextRecord<Action> {
        return withLayerEdit { layers ->
            layers.removeAll { it.matchesTextKey(textKey) }
        }
    }

    /**
     * Only the first layer with a matching node id is replaced; if none match, modify is never
     * called.
     */
    fun modifyText(
        textKey: String,
        modify: (BackClickListener) -> BackClickListener
    ): EditorHistoryTextRecord<Action> {
        return withLayerEdit { layers ->
            layers.modifyLayerByTextKey(modify, textKey)
        }
    }

    fun withLayerEdit(modify: (ArrayList<BackClickListener>) -> Unit): EditorHistoryTextRecord<Action> {
        // The list is copied so that the lambda's in-place edits leave this record's layers
        // untouched; the local name hides the property, so modify gets the copy.
        val layers = ArrayList(layers)
        modify(layers)
        return EditorHistoryTextRecord(originDraftData, layers, action)
    }

    /**
     * Any exception from resolving the image or applying the text, including getOrThrow on a
     * failed result, becomes Result2.failure. With no current editor context the dispatch is
     * skipped, but the text is still applied.
     */
    suspend fun render(draft: DraftSession): Result2<Unit> = try {
        draft.resolveImageRef(draftData).getOrThrow().also { imageRef ->
            // The record's image is put on the canvas the way the editor's panels do it: by its key.
            EditorContext.current()?.store?.dispatch(ContextKeys.IMAGE_KEY, DraftContext(imageRef.imgKey))
        }
        // The record's text layers are applied; without text layers, an empty text list is applied
        TextNode.applyText(
            layers.map { it.node() },
            AsEditorManager.instance.renderDelegate(),
        ).getOrThrow()
        Result2.success(Unit)
    } catch (t: Throwable) {
        Result2.failure(t)
    }

    /**
     * Renders on the caller's dispatcher, then hands the result to completionHandler on the main
     * dispatcher.
     */
    private suspend fun renderTask(
        draft: DraftSession,
        completionHandler: (Result2<Unit>) -> Unit
    ) {
        val result = render(draft)
        withContext(Dispatchers.Main) {
            completionHandler(result)
        }
    }

    override fun toString(): String {
        return "EditorHistoryTextRecord(originDraftData=$originDraftData, layers=$layers, action=$action)"
    }

    companion object {
        private fun BackClickListener.matchesTextKey(textKey: String): Boolean {
            return this.node().id == textKey
        }

        private fun ArrayList<BackClickListener>.modifyLayerByTextKey(
            modify: (BackClickListener) -> BackClickListener,
            textKey: String
        ) {
            // Uses the same id test as matchesTextKey; a result of -1 means no layer matched.
            val index = this.indexOfFirst {
                it.node().id == textKey
            }
            if (index != -1) {
                val layer = this[index]
                this[index] = modify(layer)
            }
        }
    }
}
