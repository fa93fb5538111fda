package com.bririlin.kmp_ai_studio.video_template.bean

import kotlinx.serialization.Serializable

/**
 * A video template ready to be generated from: which template it is, the PAG materials it plays,
 * the images filled into its slots and the finished (dst) videos it already produced. Built by
 * MivoViaTemplateProcessor from a history record, a space item or a home template, and turned into
 * publish data by MivoViaTemplatePublishData.
 */
@Serializable
class MivoViaTemplate(
    var templateId: String? = null,
    var templateName: String? = null,
    var actCode: String? = null,
    /** The generation function the template was made with, as the server gave it. */
    var originFunctionStr: String? = null,
    var scene: String? = null,
    var sourceRecordId: String? = null,
    var pags: MutableList<PagMaterial> = mutableListOf(),
    var images: MutableList<Image> = mutableListOf(),
    var dstVideos: MutableList<Video> = mutableListOf(),
) {

    /** A PAG file the template plays. */
    @Serializable
    class PagMaterial(
        var id: String? = null,
        var downloadUrl: String? = null,
    )

    /** An image filled into one of the template's slots. */
    @Serializable
    class Image(
        var materialId: String? = null,
        var cdnUrl: String? = null,
        var width: Int = 0,
        var height: Int = 0,
    )

    /** A video the template produced. */
    @Serializable
    class Video(
        var materialId: String? = null,
        var resourceId: String? = null,
        var url: String? = null,
        var originUrl: String? = null,
        var cdnUrl: String? = null,
        var coverUrl: String? = null,
    ) {
        /** The address to play: the url, else the origin url, else the cdn url. */
        val playUrl: String?
            get() = url?.takeIf { it.isNotEmpty() } ?: originUrl?.takeIf { it.isNotEmpty() } ?: cdnUrl
    }

    /** The template names itself and has something to show: a dst video or PAG materials. */
    val isTemplateValid: Boolean
        get() = !templateId.isNullOrEmpty() && (dstVideos.isNotEmpty() || pags.isNotEmpty())

    /** Every material can be fetched: each PAG has an address, each image and video a cdn or play url. */
    val isMaterialValid: Boolean
        get() = pags.all { !it.downloadUrl.isNullOrEmpty() } &&
                images.all { !it.cdnUrl.isNullOrEmpty() } &&
                dstVideos.all { !it.playUrl.isNullOrEmpty() }

    /** The dst video at [index], or null when there is none. */
    fun getDstVideo(index: Int): Video? = dstVideos.getOrNull(index)
}
