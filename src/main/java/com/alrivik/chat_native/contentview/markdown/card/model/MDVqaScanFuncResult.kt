package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Result of a scan tool run on a picture (scan_file, image_HD, trans2word, ...): the function
 * that ran, the result images and, for conversions to a document, the produced file. Every field
 * has a default, so a no-argument constructor exists for fastjson.
 */
@Keep
data class MDVqaScanFuncResult(
    @JSONField(name = "func_name")
    var funcName: String? = null,
    @JSONField(name = "resource_infos")
    var resourceInfos: List<ResourceInfo>? = null,
    @JSONField(name = "trans_info")
    var transInfo: MDScanResourceTransInfo? = null,
) {
    /**
     * True when [funcName] names no scan function a card renderer is made for (see
     * ScanCardRenderer.create), so the card shows nothing for this result.
     */
    fun checkInvalid(): Boolean = funcName !in SUPPORTED_FUNC_NAMES

    /** One result image. */
    @Keep
    data class ResourceInfo(
        @JSONField(name = "url")
        var url: String? = null,
        @JSONField(name = "origin_url")
        var originUrl: String? = null,
        @JSONField(name = "width")
        var width: Int? = null,
        @JSONField(name = "height")
        var height: Int? = null,
        @JSONField(name = "title")
        var title: String? = null,
    ) {
        /** The image as the markdown image cards show it. */
        fun toMDImageModel(): MDImageModel = MDImageModel(
            description = null,
            summary = null,
            height = height,
            width = width,
            source = null,
            title = title,
            url = url,
            referId = null,
            originUrl = originUrl ?: url,
        )
    }

    companion object {
        private val SUPPORTED_FUNC_NAMES = setOf(
            "scan_file", "image_HD", "scan_paper", "handwriting_remover", "crop_rotate_rectify",
            "watermark_remover", "trans2word", "trans2excel", "trans2pdf", "extract_text",
        )
    }
}
