/*
 * Converts home-feed template data into jump parameters, and jump parameters into template data,
 * upload items, attachment lists and request maps. toJumpData builds a MellaZoJumpData from the
 * template; fillTemplate, buildUploadItems and toRequestParams then read its frame, attachment and
 * material fields. Reference images go to UploadFileItem through buildUploadItems and come back
 * through toAttachments, with the same source literal and extraInfo link in both directions.
 * normalizeJumpData and resolveModelNames fill in missing model values, using AgentRegistry for
 * names and as the last check on whether a model exists.
 */
package com.talvovex.wellevex2

import ai.agent.config.AgentRegistry
import android.text.TextUtils
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateReferImage
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeRefImage
import com.bririlin.kmp_ai_studio.http.data.AiAttachment
import com.bririlin.kmp_ai_studio.http.data.AttachmentImage
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.ucweb.common.util.network.URLUtil
import util.StringUtils2

/**
 * [com.alrivik.feature.quamera.bean.MellaZoJumpData] Converter
 */
object MellaZoJumpConverter {

    /**
     * Always returns a new object; a null template gives an empty one. Fields are filled in order:
     * content fields, then the model fallback, then (only when isUseTemplate is set and the first
     * reference image is valid) attachments and frames from the images.
     */
    @JvmStatic
    fun toJumpData(
        data: ASHomeGalbeTixData?,
        isUseTemplate: Boolean
    ): MellaZoJumpData {
        return MellaZoJumpData().also { jumpData ->
            data ?: return@also

            jumpData.templateId = data.id
            jumpData.templateName = data.name
            // Only the two video types give "3"; every other type, including null, gives "0".
            jumpData.genType = if (data.type == "TEXT_TO_VIDEO" || data.type == "PIC_TO_VIDEO") "3" else "0"
            if (data.content != null) {
                jumpData.q = data.content!!.prompt
                jumpData.size = data.content!!.sizeId
                jumpData.features = data.content!!.styleId
                // The polish value is fixed here whatever the template says, so fillTemplate later
                // copies this literal into the template's polishId.
                jumpData.polish = "disableAutoPolish"
                jumpData.clarity = data.content!!.definitionId

                jumpData.headFrame = data.content!!.headFrameImage
                jumpData.tailFrame = data.content?.tailFrameImage
                jumpData.bgm = data.content!!.templateAutoBgmId
                jumpData.rootModel = data.rootModel
                jumpData.model_name = data.modelName
                // Numeric content fields default to 0 and the string flags count as true only for
                // "1" or "true", so a missing content block leaves these fields at the object's
                // defaults.
                jumpData.stylize = data.content?.stylize ?: 0
                jumpData.chaos = data.content?.chaos ?: 0
                jumpData.weird = data.content?.weird ?: 0
                jumpData.turbo = data.content?.turbo == "1" || data.content?.turbo == "true"
                jumpData.resolution = data.content?.resolution
                jumpData.duration = data.content?.duration ?: 0
                jumpData.audio = data.content?.audio == "1" || data.content?.audio == "true"
                
            }
            // A null reference list counts as zero images here.
            val countImages = data.referImages?.size ?: 0
            // An empty or "wan21" model is replaced unless the type is PIC_TO_PIC. For example,
            // TEXT_TO_VIDEO with one reference image becomes "wan25"; with two images it becomes
            // "wan22_flash".
            if (jumpData.rootModel.isNullOrEmpty() || jumpData.rootModel == "wan21") {
                if (data.type != "PIC_TO_PIC") {
                    if (countImages < 2) {
                        jumpData.rootModel = "wan25"
                        jumpData.model_name = "万相 2.5"
                    } else {
                        jumpData.rootModel = "wan22_flash"
                        jumpData.model_name = "万相 2.2"
                    }
                }
            }

            // Without the template flag, no reference-image fields are set, so the frames keep
            // whatever the content block supplied.
            if (!isUseTemplate) return@also

            val firstImage = data.referImages?.firstOrNull()
            // The first image decides everything below: if it lacks a non-empty url or a positive
            // size, no attachments, file_url or image-based frames are set, even if later images
            // are valid.
            if (!firstImage.isValidImage) return@also

            jumpData.attachmentList = data.referImages?.map { image ->
                AiAttachment().apply {
                    this.image = AttachmentImage().apply {
                        url = image.url
                        // The same url fills both url and cdnUrl, so buildUploadItems, which
                        // prefers cdnUrl, reads this value either way.
                        cdnUrl = image.url
                        thumbnailUrl = image.thumbnailUrl
                        previewUrl = image.previewUrl
                        width = image.width
                        height = image.height
                    }
                    type = "image"

                    // The image's own non-empty styleType wins. Otherwise, for a "midjourney"
                    // template whose image type is not "image", the image type is used; every
                    // other case gives an empty string. This reads data.rootModel, not the
                    // possibly rewritten jumpData.rootModel.
                    styleType =
                        image.styleType?.takeIf { it.isNotEmpty() } ?: if (data.rootModel == "midjourney" && image.type != "image") image.type else ""
                }
            }
            jumpData.file_url = firstImage?.url
            jumpData.image_width = firstImage?.width ?: 0
            jumpData.image_height = firstImage?.height ?: 0
            // A missing showReferImage gives 0, which later makes buildUploadItems mark every item
            // as not enabled.
            jumpData.refer_images_public = data.showReferImage ?: 0

            // 视频全参考
            jumpData.headFrame = firstImage?.url
            val lastImage = data.referImages?.getOrNull(1)
            // The tail frame is replaced only when a second valid image exists; otherwise the
            // content block's tail frame stays.
            if (lastImage.isValidImage) {
                jumpData.tailFrame = lastImage?.url
            }
        }
    }

    /**
     * Null-safe, so it can be called on firstOrNull and getOrNull results; missing width or height
     * counts as 0 and fails the check.
     */
    @JvmStatic
    private val ASHomeRefImage?.isValidImage: Boolean
        get() = this != null && url?.isNotEmpty() == true && (width ?: 0) > 0 && (height ?: 0) > 0

    /**
     * Copies the jump parameters into the template data.
     * The reference images are always reset; head/tail frames take precedence over file_url.
     */
    @JvmStatic
    fun fillTemplate(jumpData: MellaZoJumpData?, dataBody: WelleVex2TemplateData?) {
        // Either argument being null leaves everything untouched, including the template's
        // existing reference images.
        if (jumpData == null) return
        dataBody ?: return

        // Each string field is copied only when non-empty, so empty jump values keep the
        // template's current ids rather than clearing them.
        jumpData.size?.takeIf { it.isNotEmpty() }?.let {
            dataBody.sizeId = it
        }
        jumpData.features?.takeIf { it.isNotEmpty() }?.let {
            dataBody.featureId = it
        }
        jumpData.clarity?.takeIf { it.isNotEmpty() }?.let {
            dataBody.clarityId = it
        }
        jumpData.polish?.takeIf { it.isNotEmpty() }?.let {
            dataBody.polishId = it
        }
        jumpData.bgm?.takeIf { it.isNotEmpty() }?.let {
            dataBody.bgmId = it
        }
        if (!jumpData.rootModel.isNullOrEmpty()) {
            dataBody.rootModel = jumpData.rootModel
        }
        jumpData.stylize?.let { dataBody.stylize = it }
        jumpData.chaos?.let { dataBody.chaos = it }
        jumpData.weird?.let { dataBody.weird = it }
        jumpData.turbo?.let { dataBody.turbo = it }
        jumpData.resolution?.let { dataBody.resolution = it }
        jumpData.duration?.let { dataBody.duration = it }
        jumpData.audio?.let { dataBody.audio = it }
        
        // The list is replaced before the frames are checked, so a jump with no frames and no
        // file_url leaves the template with no reference images.
        dataBody.referImages = arrayListOf()
        // For example, headFrame "a", tailFrame null and file_url "b" give [a]; file_url is used
        // only when both frames are empty.
        if (!jumpData.headFrame.isNullOrEmpty() || !jumpData.tailFrame.isNullOrEmpty()) {
            if (!jumpData.headFrame.isNullOrEmpty()) {
                dataBody.referImages.add(WelleVex2TemplateReferImage().apply { url = jumpData.headFrame })
            }
            if (!jumpData.tailFrame.isNullOrEmpty()) {
                dataBody.referImages.add(WelleVex2TemplateReferImage().apply { url = jumpData.tailFrame })
            }
        } else if (!jumpData.file_url.isNullOrEmpty()) {
            dataBody.referImages.add(WelleVex2TemplateReferImage().apply { url = jumpData.file_url })
        }
    }

    /**
     * Process reference image and attachment list
     *
     * Rules:
     * 1. Use attachmentList when it is not empty.
     * 2. Otherwise use headFrame/tailFrame when either of them is set.
     * 3. Otherwise consider the file_url/material_url/clouddrive_img_url as a single reference.
     */
    @JvmStatic
    fun buildUploadItems(jumpData: MellaZoJumpData?, params: PanelOpenParams?): List<UploadFileItem> {
        // A null jump gives an empty, mutable list.
        val resultList = mutableListOf<UploadFileItem>()

        jumpData ?: return resultList

        // Only the first attachment with styleType "ow" keeps "ow" as its source; later ones get
        // "ai". For example, types [ow, ow, x] give sources [ow, ai, x].
        var modifyFlag = false
        if (!jumpData.attachmentList.isNullOrEmpty()) {
            for (attachment in jumpData.attachmentList) {
                val detail = attachment.image
                val materialId = attachment.materialId
                val source = attachment.source
                val extInfo = attachment.sourceId
                val type = attachment.styleType

                // Prefers the CDN url and falls back to the plain url; attachments with neither
                // are skipped without an item.
                val materialUrl =
                    detail?.takeIf { !it.cdnUrl.isNullOrEmpty() }?.cdnUrl ?: detail?.url

                if (StringUtils2.isNotEmpty(materialUrl)) {
                    val item = UploadFileItem(materialUrl!!).apply {
                        setTimestamp(System.currentTimeMillis())
                        bizId = "ai_image"
                        entry = "image_refer"
                        localPath = jumpData.fileFrom
                        this.source = if (modifyFlag && "ow" == type) "ai" else type
                        modifyFlag = modifyFlag || ("ow" == type)

                        // The callback response is attached only when a material id exists; ws_gid
                        // and material_id both take that id.
                        if (!TextUtils.isEmpty(materialId)) {
                            response = AIOssCallbackResponse().apply {
                                data = AIOssCallbackResponse.AIOssCallbackData().apply {
                                    ws_gid = materialId
                                    this.material_id = materialId
                                    this.material_cdn_url = detail?.cdnUrl
                                    this.material_url = detail?.url
                                }
                            }
                        }
                        // extraInfo is set only for this source value, the same literal that
                        // toAttachments writes when extraInfo is present.
                        if ("quark_pan" == source) {
                            this.extraInfo = extInfo
                        }
                        detail?.width?.let { pendingWidth = it }
                        detail?.height?.let { pendingHeight = it }
                    }
                    resultList.add(item)
                }
            }
        } else if (StringUtils2.isNotEmpty(jumpData.headFrame) || StringUtils2.isNotEmpty(jumpData.tailFrame)) {
            if (StringUtils2.isNotEmpty(jumpData.headFrame)) {
                resultList.add(UploadFileItem(jumpData.headFrame!!).apply {
                    setTimestamp(System.currentTimeMillis())
                    bizId = "ai_image"
                    entry = "image_refer"
                    setRetryable(true)
                    localPath = jumpData.fileFrom
                    if (!TextUtils.isEmpty(jumpData.material_id)) {
                        response = AIOssCallbackResponse().apply {
                            data = AIOssCallbackResponse.AIOssCallbackData().apply {
                                this.material_id = jumpData.material_id
                                ws_gid = jumpData.material_id
                                this.material_url = jumpData.material_url
                                // The CDN url takes the same value as material_url here, because
                                // the jump data holds a single url per material.
                                this.material_cdn_url = jumpData.material_url
                            }
                        }
                    }
                    this.extraInfo = jumpData.clouddrive_fid
                })
            }
            if (StringUtils2.isNotEmpty(jumpData.tailFrame)) {
                resultList.add(UploadFileItem(jumpData.tailFrame!!).apply {
                    setTimestamp(System.currentTimeMillis())
                    bizId = "ai_image"
                    entry = "image_refer"
                    setRetryable(true)
                    localPath = jumpData.fileFrom
                    if (!TextUtils.isEmpty(jumpData.material_id2)) {
                        response = AIOssCallbackResponse().apply {
                            data = AIOssCallbackResponse.AIOssCallbackData().apply {
                                this.material_id = jumpData.material_id2
                                ws_gid = jumpData.material_id2
                                this.material_url = jumpData.material_url2
                                this.material_cdn_url = jumpData.material_url2
                            }
                        }
                    }
                    this.extraInfo = jumpData.clouddrive_fid2
                })
            }
        } else {
            // Default single image mode
            val materialUrl = when {
                // A restricted file_url is skipped in favour of material_url, then the cloud drive
                // image url. If all three are empty, no item is added.
                !jumpData.file_url.isNullOrEmpty() && !URLUtil.isRestrictedUrl(jumpData.file_url) -> jumpData.file_url
                !jumpData.material_url.isNullOrEmpty() -> jumpData.material_url
                else -> jumpData.clouddrive_img_url
            }
            if (!TextUtils.isEmpty(materialUrl)) {
                resultList.add(UploadFileItem(materialUrl!!).apply {
                    setTimestamp(System.currentTimeMillis())
                    bizId = "ai_image"
                    entry = "image_refer"
                    localPath = jumpData.fileFrom
                    // A cloud drive image url, or fileFrom "cloud_alvania", overrides localPath with
                    // "cloud_alvania". The cloud drive thumbnail becomes the sourceTag.
                    if (!TextUtils.isEmpty(jumpData.clouddrive_img_url) || "cloud_alvania" == jumpData.fileFrom) {
                        localPath = "cloud_alvania"
                        sourceTag = jumpData.clouddrive_thumbnail
                    }
                    // Only items from this single-image branch carry the jump data.
                    this.jumpData = jumpData
                    if (!TextUtils.isEmpty(jumpData.material_id)) {
                        response = AIOssCallbackResponse().apply {
                            data = AIOssCallbackResponse.AIOssCallbackData().apply {
                                material_id = jumpData.material_id
                                ws_gid = jumpData.material_id
                                this.material_url = jumpData.material_url
                                this.material_cdn_url = jumpData.material_url
                            }
                        }
                    }
                    extraInfo = jumpData.clouddrive_fid
                    // The size comes from the jump data's image fields, which toJumpData fills
                    // from the first reference image.
                    pendingWidth = jumpData.image_width
                    pendingHeight = jumpData.image_height
                })
            }
        }
        // Update other info
        val size = resultList.size
        // isEnabled is true only when refer_images_public is exactly 1. isCached is true when the
        // panel params report a template flow or their jump data has refer_images_replace equal to
        // 1; null params give false.
        resultList.forEach { item ->
            item.isEnabled = (jumpData.refer_images_public == 1)
            item.isCached = if (size > 0) {
                (params?.isTemplateFlow() == true) || (params?.jumpData?.refer_images_replace == 1)
            } else {
                false
            }
        }

        return resultList
    }

    /**
     * Data conversion of reference image list
     */
    @JvmStatic
    fun toAttachments(list: List<UploadFileItem>?): List<AiAttachment>? {
        // A null list gives null, not an empty list.
        return list?.map { item ->
            AiAttachment().apply {
                materialId = item.materialId
                image = AttachmentImage().apply {
                    // The item's material url fills both url and cdnUrl, as in toJumpData.
                    url = item.materialUrl
                    cdnUrl = item.materialUrl
                    width = item.pendingWidth
                    height = item.pendingHeight
                }
                type = "image"
                // The style type is carried back only for selected items, so an unselected item's
                // source is dropped.
                if (item.isSelected) {
                    styleType = item.source
                }
                // Any non-empty extraInfo becomes the source literal and source id, which
                // buildUploadItems reads back into extraInfo.
                item.extraInfo?.takeIf { it.isNotEmpty() }?.let {
                    source = "quark_pan"
                    sourceId = item.extraInfo
                }
            }
        }
    }

    @JvmStatic
    fun toRequestParams(data: MellaZoJumpData): Map<String, Any?> {
        val clarity: String? = data.clarity
        val size: String? = data.size
        val styleId: String? = data.features
        val prompt: String? = data.q
        val polish: String? = data.polish

        // Keys such as q, features and template_id are always present, even when their values are
        // null; need_deep_think is always "0".
        val params: MutableMap<String, Any?> = HashMap()
        params["q"] = prompt
        params["features"] = styleId
        params["size"] = size
        params["clarity"] = clarity
        params["need_deep_think"] = "0"
        // file_from is sent only together with a non-empty file_url.
        if (!data.file_url.isNullOrEmpty()) {
            params["file_url"] = data.file_url
            params["file_from"] = data.fileFrom
        }
        params["image_width"] = data.image_width
        params["image_height"] = data.image_height
        // Each material group, with its url and cloud drive id, is sent only when its id is
        // non-empty, matching how buildUploadItems pairs the head and tail frames.
        if (!data.material_id.isNullOrEmpty()) {
            params["material_id"] = data.material_id
            params["material_url"] = data.material_url
            params["clouddrive_fid"] = data.clouddrive_fid
        }
        if (!data.material_id2.isNullOrEmpty()) {
            params["material_id2"] = data.material_id2
            params["material_url2"] = data.material_url2
            params["clouddrive_fid2"] = data.clouddrive_fid2
        }
        params["template_id"] = data.templateId
        params["template_name"] = data.templateName
        params["root_model"] = data.rootModel
        params["model_name"] = data.model_name
        params["attachments"] = data.attachmentList
        params["stylize"] = data.stylize
        params["chaos"] = data.chaos
        params["weird"] = data.weird
        params["turbo"] = data.turbo

        return params
    }

    /**
     * Create reference images
     */
    @JvmStatic
    fun createUploadItem(imageData: ImagePickItem, panelType: String): UploadFileItem {
        // The picked url is used both as the constructor argument and as the url property; the
        // thumbnail becomes the sourceTag, as the cloud drive branch of buildUploadItems does.
        return UploadFileItem(imageData.url).apply {
            setTimestamp(System.currentTimeMillis())
            bizId = "ai_image"
            entry = "image_refer"
            url = imageData.url
            this.localPath = imageData.fileFrom
            sourceTag = imageData.thumbnail
            pendingWidth = imageData.width
            pendingHeight = imageData.height
            extraInfo = imageData.cloudDriveFid
        }
    }


    /**
     * Video template parsing
     */
    @JvmStatic
    fun resolveVideoTemplate(data: ASHomeGalbeTixData?): MivoViaTemplate? {
        // A template's own video object wins; otherwise the processor is asked to build one, and
        // is also called when data is null.
        return data?.video ?: MivoViaTemplateProcessor.create(data)
    }

    /**
     * Fills in the default root_model and model_name of the request params.
     */
    fun resolveModelNames(sceneName: String?, request: MutableMap<String, Any?>?) {
        // Values are read with toString, so non-string entries are handled as their text form.
        request ?: return
        var rootModel: String? = request["root_model"]?.toString()
        var modelName: CharSequence? = request["model_name"]?.toString()
        // The default model is applied only for an AI image scene. For example, "quark_image" in
        // another scene stays as it is, and only its name is looked up below.
        if (rootModel.isNullOrEmpty() || rootModel == "quark_image") {
            if (CreateSceneChecker.isAiImageScene(sceneName)) {
                rootModel = "qwen"
                // The registry name is used when it is non-empty; otherwise the literal fallback
                // name is used.
                modelName = AgentRegistry.findAgent(rootModel)?.name.takeIf {
                    !it.isNullOrEmpty()
                } ?: "Qwen image"
            }
        }
        // A model name already in the request is kept; an empty one is looked up in the registry
        // and may stay null.
        if (modelName.isNullOrEmpty()) {
            modelName = AgentRegistry.findAgent(rootModel)?.name
        }
        // Both keys are always written back, possibly as null.
        request["root_model"] = rootModel
        request["model_name"] = modelName
    }

    /**
     * Fills in the default model, model name and features of the jump data.
     */
    fun normalizeJumpData(jumpData: MellaZoJumpData?): MellaZoJumpData? {
        // Mutates the given object and returns it, or null for null input.
        jumpData ?: return null
        if (jumpData.rootModel.isNullOrEmpty() || "quark_image" == jumpData.rootModel) {
            jumpData.rootModel = "qwen"
            jumpData.model_name = AgentRegistry.findAgent(jumpData.rootModel)?.name.takeIf {
                !it.isNullOrEmpty()
            } ?: "Qwen image"
            // After the replacement above, empty features become "default", so the next check then
            // applies only to models that were not replaced.
            if (jumpData.features.isNullOrEmpty()) {
                jumpData.features = "default"
            }
        }
        // Any model except "midjourney" gets the default feature id when features are still empty.
        if (jumpData.features.isNullOrEmpty() && "midjourney" != jumpData.rootModel) {
            jumpData.features = "qwen_image_quark"
        }
        // Runs last, so an unregistered model, including the "qwen" set above, is switched to the
        // first registered agent. Features are not recomputed after that switch, and with no
        // agents the model is left as it is.
        if (AgentRegistry.findAgent(jumpData.rootModel) == null) {
            val model = AgentRegistry.getAgents()?.firstOrNull()
            model?.let {
                jumpData.rootModel = it.key
                jumpData.model_name = it.name
            }
        }
        return jumpData
    }
}
