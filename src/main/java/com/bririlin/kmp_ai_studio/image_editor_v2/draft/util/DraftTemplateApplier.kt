package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/**
 * Writes layers, templates and image keys into draft data. Every function returns new draft data
 * and leaves the given one unchanged.
 */
object DraftTemplateApplier {

    /** Puts [layer] into the draft: it replaces the layer with the same id, or goes on top. */
    fun applyLayer(draftData: DraftData, layer: DraftLayer): DraftData {
        val layers = draftData.layers
        val index = if (layer.id.isEmpty()) -1 else layers.indexOfFirst { it.id == layer.id }
        val newLayers = if (index >= 0) {
            layers.toMutableList().also { it[index] = layer }
        } else {
            layers + layer
        }
        return draftData.copy(layers = newLayers)
    }

    /** Puts each of [layers] into the draft in order; see [applyLayer]. */
    fun apply(draftData: DraftData, layers: List<DraftLayer>): DraftData =
        layers.fold(draftData) { data, layer -> applyLayer(data, layer) }

    /** Puts the layers of [template] into the draft. */
    fun apply(draftData: DraftData, template: DraftTemplate): DraftData =
        apply(draftData, template.templateData.layers)

    /**
     * Puts the layers of the template stored at [templatePath] into the draft; when it cannot be
     * loaded the draft is returned as it is.
     */
    fun apply(draftData: DraftData, templatePath: String): DraftData {
        val template = DraftTemplate.loadTemplate(templatePath).getOrNull() ?: return draftData
        return apply(draftData, template)
    }

    /** The draft with [imageKey] as its base image; the layers stay on it. */
    fun withImageKey(draftData: DraftData, imageKey: String): DraftData =
        draftData.copy(imgKey = imageKey)

    /** The draft with the new image [imageKey] as its base image. */
    fun withImage(draftData: DraftData, imageKey: String): DraftData = withImageKey(draftData, imageKey)

    /** The draft with [maskKey] as its mask, or null when there is no mask key. */
    fun applyMaskKey(draftData: DraftData, maskKey: String?): DraftData? =
        if (maskKey.isNullOrBlank()) null else draftData.copy(maskKey = maskKey)

    /** The draft marked as made from the template [templateId]; unchanged without an id. */
    fun applyTemplate(draftData: DraftData, templateId: String?): DraftData =
        if (templateId.isNullOrEmpty()) draftData else draftData.copy(id = templateId)

    /**
     * The draft readied for the material [materialId]: it records the material, and its layers are
     * dropped so a template can be applied to the bare image.
     */
    fun prepare(draftData: DraftData, materialId: String): DraftData =
        draftData.copy(mediaId = materialId, layers = emptyList())
}
