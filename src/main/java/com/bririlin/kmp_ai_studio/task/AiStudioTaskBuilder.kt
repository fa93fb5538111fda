/*
 * Turns loosely typed request parameters and server responses into SpaceItem objects for
 * text-to-image, image-to-video and image-edit tasks. buildGenerateRequest reads a mutable
 * parameter map and builds an item with nested content, TextToImgExtra and TextToImgParams
 * objects. The apply* methods later take such an item back, fill in fields from a generate,
 * deep-think or upload result, and hand back the same instance. Each apply method creates missing
 * content, extra or params objects as it goes. A null item still runs the method body, but null is
 * returned.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.http.data.AiAttachment
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.AttachmentImage
import com.bririlin.kmp_ai_studio.http.data.ResultVideo
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mi.JsonCodec
import pi.UploadResult
import app.bridge4.DateFormatter

/**
 * AI Studio 任务构建器
 *
 * 负责构建各类 SpaceItem 请求和应用响应结果。
 */
object AiStudioTaskBuilder { fun buildGenerateRequest(
        isTextToImage: Boolean,
        reqId: String?,
        params: MutableMap<String, Any?>,
    ): SpaceItem {
        // Missing keys become null, and each value is read through toString, so numbers and
        // strings both work. The numeric keys are parsed with toInt, so a non-numeric value throws
        // rather than defaulting to 0.
        var rootModel = params["root_model"]?.toString()
        val modelName = params["model_name"]?.toString()
        val q = params["q"]?.toString()
        // An absent or empty size falls back to "1:1".
        var size = params["size"]?.toString()?.takeIf { it.isNotEmpty() } ?: "1:1"
        val polish = params["polish"]?.toString()
        val materialId = params["material_id"]?.toString()
        val materialUrl = params["material_url"]?.toString()
        val materialId2 = params["material_id2"]?.toString()
        val materialUrl2 = params["material_url2"]?.toString()
        val cloudDriveFid = params["clouddrive_fid"]?.toString()
        val cloudDriveFid2 = params["clouddrive_fid2"]?.toString()
        val imageWidth = params["image_width"]?.toString()?.toInt() ?: 0
        val imageHeight = params["image_height"]?.toString()?.toInt() ?: 0
        val templateId = params["template_id"]?.toString()
        val templateName = params["template_name"]?.toString()
        val fileUrl = params["file_url"]?.toString()
        val fileFrom = params["file_from"]?.toString()

        // attachments：可能是 List，也可能是需要解析的 JSON 字符串
        val paramList = params["attachments"]
        var attachments: List<AiAttachment>? = paramList as? List<AiAttachment>
        // When attachments arrive as a JSON string, they are decoded. A string that fails to
        // decode leaves attachments null, so material_id or file_url is used further down.
        if (attachments == null && paramList is String) {
            attachments = parseAttachments(paramList)
        }

        // A text-to-image request with no root model gets "qwen". The value is also written back
        // into the caller's map, so the caller sees the default after the call.
        if (isTextToImage && rootModel.isNullOrEmpty()) {
            rootModel = "qwen"
            params["root_model"] = rootModel
        }

        // texttoimg 参数
        val features = params["features"]?.toString()
            ?.takeIf { it.isNotEmpty() } ?: "default"
        val stylize = params["stylize"]?.toString()?.toInt() ?: 0
        val chaos = params["chaos"]?.toString()?.toInt() ?: 0
        val weird = params["weird"]?.toString()?.toInt() ?: 0
        val turboStr = params["turbo"]?.toString()
        // Only the exact strings "true" or "1" switch turbo on. Any other value, or no value,
        // means false.
        val turbo = turboStr == "true" || turboStr == "1"

        // midjourney 比例转换
        if (rootModel == "midjourney" && size == "origin") {
            size = "1:1"
        }

        // texttoimage 参数（图生视频用）
        val bgm = params["bgm"]?.toString()
        val generateId = params["generate_id"]?.toString()
        val resolution = params["resolution"]?.toString()
        val duration = params["duration"]?.toString()?.toInt()
        // Audio defaults to true when the key is absent. It becomes false only for a present value
        // other than "true" or "1".
        val audio = params["audio"]?.toString()?.let {
            it == "true" || it == "1"
        } ?: true
        // Unlike audio, multiShots stays null when absent, so the field is left unset instead of
        // false.
        val multiShots = params["multiShots"]?.toString()?.let {
            it == "true" || it == "1"
        }
        val attachmentType = params["attachmentType"]?.toString()?.toInt()

        val item = SpaceItem()
        item.content = SpaceItemContent().also { c ->
            c.status = 0
            c.extra = TextToImgExtra().also { e ->
                e.rootModel = rootModel
                e.modelName = modelName
                e.scene = if (isTextToImage) "txt_to_image" else "txt_image_to_video"
                e.params = TextToImgParams().also { p ->
                    p.oriQuery = q
                    p.size = size
                    p.templateId = templateId
                    p.templateName = templateName
                    if (isTextToImage) {
                        // Midjourney requests carry no features list. Every other text-to-image
                        // model gets a one-element list, "default" unless features was given.
                        if (rootModel != "midjourney") {
                            p.features = listOf(features)
                        }
                        p.stylize = stylize
                        p.chaos = chaos
                        p.weird = weird
                        p.turbo = turbo
                    } else {
                        // needBgm is the string "true" only when bgm equals "autoBgm". A null or
                        // any other value gives "false".
                        p.needBgm = if (bgm != "autoBgm") "false" else "true"
                        p.resolution = resolution
                        p.audio = audio
                        p.multiShots = multiShots
                        p.attachmentType = attachmentType
                        // A duration of 0 is dropped and leaves the field untouched. For example,
                        // "5" sets 5 and "0" sets nothing, while a missing key assigns null.
                        if (duration == null || duration != 0) {
                            p.duration = duration
                        }
                    }
                    // 构建 attachments：优先使用传入的 attachments，其次 material_id，最后 file_url
                    if (!attachments.isNullOrEmpty()) {
                        p.attachments = ArrayList<AiAttachment>().apply { addAll(attachments) }
                    } else if (!materialId.isNullOrEmpty()) {
                        p.attachments = ArrayList<AiAttachment>().apply {
                            // Both material images share the single image_width and image_height
                            // pair. Only the cloud-drive fid differs per image.
                            add(buildImageItem(materialId, materialUrl, imageWidth, imageHeight, cloudDriveFid))
                            if (!materialId2.isNullOrEmpty()) {
                                add(buildImageItem(materialId2, materialUrl2, imageWidth, imageHeight, cloudDriveFid2))
                            }
                        }
                    } else if (!fileUrl.isNullOrEmpty()) {
                        p.attachments = ArrayList<AiAttachment>().apply {
                            add(
                                AiAttachment().apply {
                                    image = AttachmentImage().apply {
                                        url = fileUrl
                                        previewUrl = fileUrl
                                        // The size is copied only when both dimensions are
                                        // positive, so the default 0 from a missing key leaves
                                        // width and height unset.
                                        if (imageWidth > 0 && imageHeight > 0) {
                                            width = imageWidth
                                            height = imageHeight
                                        }
                                    }
                                    type = "image"
                                    if (!cloudDriveFid.isNullOrEmpty()) {
                                        source = "quark_pan"
                                        fid = cloudDriveFid
                                    }
                                },
                            )
                        }
                    }
                    // Only video requests carry a context JSON string.
                    if (!isTextToImage) {
                        // context：透传 generate_id 及模板信息
                        p.context = buildJsonObject {
                            // generate_id is always written, as a JSON null when absent. The
                            // template keys appear only when they are non-empty.
                            put("generate_id", generateId)
                            if (!templateId.isNullOrEmpty()) {
                                put("template_id", templateId)
                            }
                            if (!templateName.isNullOrEmpty()) {
                                put("template_name", templateName)
                            }
                        }.toString()
                    }
                }
                e.reqId = reqId
            }
        }
        item.type = "TEXT_TO_IMG"
        if (!isTextToImage) {
            // The loading tip is set only for video requests.
            item.extras["loading_tip"] = "正在估算生成耗时"
        }
        return item
    }

    /**
     * 构建图生视频请求 SpaceItem
     */
    fun buildImageToVideoRequest(videoUrl: String): SpaceItem {
        val item = SpaceItem()
        // The video URL is stored as the videoId of the single result video, with no params or
        // request id.
        item.content = SpaceItemContent().also { c ->
            c.status = 0
            c.extra = TextToImgExtra().also { e ->
                e.scene = "txt_image_to_video"
                e.resultVideos = mutableListOf(
                    ResultVideo(videoId = videoUrl),
                )
            }
        }
        item.type = "TEXT_TO_IMG"
        return item
    }

    /**
     * 构建AI绘图编辑请求 SpaceItem
     */
    fun buildEditRequest(
        parentTaskId: String?,
        newTaskId: String?,
        content: String?,
        pathToUpload: String?,
        autoBeauty: Boolean,
        imgRatioWidth: Int,
        imgRatioHeight: Int,
    ): SpaceItem {
        val item = SpaceItem()
        // newTaskId becomes the title and content becomes the fid. parentTaskId fills taskId in
        // clientExt, reqId and recordId.
        item.content = SpaceItemContent().also { c ->
            c.title = newTaskId
            c.clientExt = buildJsonObject {
                // clouddriveFid and taskId are left out when null. autoBeauty and syncScene are
                // always written.
                if (pathToUpload != null) {
                    put("clouddriveFid", pathToUpload)
                }
                if (parentTaskId != null) {
                    put("taskId", parentTaskId)
                }
                put("autoBeauty", autoBeauty)
                put("syncScene", "create")
            }.toString()
            c.fid = content
            c.imageWidth = imgRatioWidth
            c.imageHeight = imgRatioHeight
            c.extra = TextToImgExtra().also { it.reqId = parentTaskId }
            c.recordId = parentTaskId
        }
        item.type = "AI_STUDIO"
        return item
    }

    /**
     * 应用生成请求响应
     */
    fun applyGenerateResponse(
        response: MellaZoGenerateResponse,
        spaceItem: SpaceItem?,
    ): SpaceItem? {
        // With no data, the item is returned untouched, including a null item.
        val data = response.data ?: return spaceItem
        val content = spaceItem?.content ?: SpaceItemContent()
        val isAiImageScene = CreateSceneChecker.isAiImageScene(content.scene)
        // A status that cannot be parsed as an Int is ignored, and the previous status is kept.
        try {
            data.status?.let {
                content.status = it.toInt()
            }
        } catch (_: Throwable) {}
        if (!isAiImageScene) {
            data.createdTime?.let {
                // createdTime is treated as seconds and multiplied by 1000 before formatting. For
                // example, 1 becomes 1000 milliseconds. This estimated completion time is written
                // only outside AI image scenes.
                val time = it.toLong()
                content.estimatedCompletionTime = DateFormatter().format(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXX",
                    time * 1000,
                )
            }
        }
        val extra = content.extra ?: TextToImgExtra()
        if (!data.query.isNullOrEmpty()) {
            extra.query = data.query
        }
        // Result images are rebuilt only when audio_coreBridge.isEnabled() returns false. Only the
        // first section's images are read, and a missing section gives an empty list.
        if (!audio_coreBridge.isEnabled()) {
            val resultImages = (data.sections
                ?.firstOrNull()
                ?.content
                ?.images ?: emptyList())
                .map { img ->
                    TextToImgResultImage(
                        material_id = img.materialId,
                        width = img.width,
                        height = img.height,
                        big_pic_cache = img.bigPicCache,
                        url = img.url,
                        cdn_url = img.cdnUrl,
                        water_mark_cdn_url = img.waterMarkCdnUrl,
                        thumbnail_url = img.thumbnailUrl,
                        preview_url = img.previewUrl,
                        download_url = img.downloadUrl,
                        download_material_id = img.downloadMaterialId,
                    )
                }
            extra.resultImages = resultImages
            // An AI image scene with zero result images has its status forced to 3, overriding the
            // status parsed above.
            if (isAiImageScene && resultImages.isEmpty()) {
                content.status = 3
            }
        }
        // params is created when absent, so later callers such as applyImageResult find a params
        // object.
        extra.params = extra.params ?: TextToImgParams()
        content.extra = extra
        spaceItem?.type = "TEXT_TO_IMG"
        spaceItem?.content = content
        // recordId and questionId are replaced from the response, even with null values.
        content.recordId = data.recordId
        content.questionId = data.questionId
        return spaceItem
    }

    /**
     * 应用深度思考响应
     */
    fun applyDeepThinkResponse(
        response: MellaZoDeepThinkResponse,
        spaceItem: SpaceItem?,
    ): SpaceItem? {
        val data = response.data
        // The query comes from the first message's content, then from data.query, then from the
        // empty string.
        val query = data?.messages?.firstOrNull()?.content
            ?: response.data?.query
            ?: ""
        val content = spaceItem?.content ?: SpaceItemContent()
        val extra = content.extra ?: TextToImgExtra()
        // oriQuery is written only when params already exists. It may be set to null when
        // data.query is absent.
        extra.params?.oriQuery = response.data?.query
        extra.query = query
        content.extra = extra
        spaceItem?.type = "TEXT_TO_IMG"
        spaceItem?.content = content
        return spaceItem
    }

    /**
     * 应用AI绘图编辑结果
     */
    fun applyImageResult(
        uploadResult: UploadResult?,
        spaceItem: SpaceItem?,
    ): SpaceItem? {
        val content = spaceItem?.content ?: SpaceItemContent()
        val extra = content.extra ?: TextToImgExtra()
        val txtToImgParams = extra.params ?: TextToImgParams()
        // When the upload has no URL, the attachments stay as they were, and only missing extra
        // and params objects are filled in.
        if (!uploadResult?.url.isNullOrEmpty()) {
            // The first existing attachment is reused so its other fields survive. It then becomes
            // the only element of a new list, and any later attachments are dropped.
            val resultAttachment = txtToImgParams.attachments
                ?.firstOrNull()
                ?: AiAttachment()
            // The attachment URL takes the upload url, while the image URL takes the upload path.
            resultAttachment.url = uploadResult?.url
            resultAttachment.image = AttachmentImage().also { img ->
                img.url = uploadResult?.path
                img.previewUrl = uploadResult?.previewUrl
            }
            resultAttachment.type = "image"
            txtToImgParams.attachments = ArrayList<AiAttachment>().apply {
                add(resultAttachment)
            }
        }
        extra.params = txtToImgParams
        content.extra = extra
        spaceItem?.content = content
        return spaceItem
    }

    /**
     * 构建单个图片附件对象
     */
    private fun buildImageItem(
        materialId: String,
        materialUrl: String?,
        imageWidth: Int?,
        imageHeight: Int?,
        cloudDriveFid: String?,
    ): AiAttachment {
        val attachment = AiAttachment()
        // The attachment url holds the material id, and the material URL goes on the image.
        attachment.url = materialId
        val image = AttachmentImage()
        image.url = materialUrl
        image.previewUrl = materialUrl
        if ((imageWidth ?: 0) > 0 && (imageHeight ?: 0) > 0) {
            image.width = imageWidth
            image.height = imageHeight
        }
        attachment.image = image
        attachment.type = "image"
        // A non-empty cloud-drive fid marks the attachment with the "quark_pan" source.
        if (!cloudDriveFid.isNullOrEmpty()) {
            attachment.source = "quark_pan"
            attachment.fid = cloudDriveFid
        }
        return attachment
    }

    // ==================== 工具方法 ====================

    /**
     * 解析附件JSON字符串，解析失败时返回 null
     */
    @JvmStatic
    fun parseAttachments(json: String?): List<AiAttachment>? {
        var attachments: List<AiAttachment>? = null
        // runCatching swallows any decode error, and null is then returned. A null input becomes
        // the text "null" through toString, which does not decode as a list, so it also gives
        // null.
        runCatching {
            attachments = JsonCodec.json.decodeFromString(
                ListSerializer(AiAttachment.serializer()),
                json.toString(),
            )
        }
        return attachments
    }
}
