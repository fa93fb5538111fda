package com.bririlin.kmp_ai_studio.video_template.bean

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * One entry of the publish page's "pags" list: the template a video was made from and the
 * materials it used. create() takes it from a template, fromJson() reads it back and
 * buildVideoTemplate() turns it into a template again (for preview).
 */
@Serializable
class MivoViaTemplatePublishData(
    var templateId: String? = null,
    var templateName: String? = null,
    var actCode: String? = null,
    var originFunctionStr: String? = null,
    var scene: String? = null,
    var sourceRecordId: String? = null,
    var pags: List<MivoViaTemplate.PagMaterial> = emptyList(),
    var images: List<MivoViaTemplate.Image> = emptyList(),
    var videos: List<MivoViaTemplate.Video> = emptyList(),
) {

    fun toJson(): String = json.encodeToString(serializer(), this)

    fun buildVideoTemplate(): MivoViaTemplate = MivoViaTemplate(
        templateId = templateId,
        templateName = templateName,
        actCode = actCode,
        originFunctionStr = originFunctionStr,
        scene = scene,
        sourceRecordId = sourceRecordId,
        pags = pags.toMutableList(),
        images = images.toMutableList(),
        dstVideos = videos.toMutableList(),
    )

    companion object {
        private val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }

        /** The publish data of [template], or null when there is no template or it is not valid. */
        @JvmStatic
        fun create(template: MivoViaTemplate?): MivoViaTemplatePublishData? {
            if (template == null || !template.isTemplateValid) return null
            return MivoViaTemplatePublishData(
                templateId = template.templateId,
                templateName = template.templateName,
                actCode = template.actCode,
                originFunctionStr = template.originFunctionStr,
                scene = template.scene,
                sourceRecordId = template.sourceRecordId,
                pags = template.pags.toList(),
                images = template.images.toList(),
                videos = template.dstVideos.toList(),
            )
        }

        /** The publish data in [text], or null when it is empty or not such an entry. */
        @JvmStatic
        fun fromJson(text: String?): MivoViaTemplatePublishData? {
            if (text.isNullOrBlank()) return null
            return try {
                json.decodeFromString(serializer(), text)
            } catch (e: Exception) {
                null
            }
        }
    }
}
