package com.alrivik.chat_native.input

import com.alibaba.fastjson.annotation.JSONField

/**
 * The qk_params of the ai_generate link GenLinkLauncher opens. Field names follow the params
 * AttachmentPayloadBuilder writes for the same link (gen_type, stat_info, use_dialog_mode, size,
 * attachments). Null fields are left out of the JSON.
 */
data class ZaoDianGenLinkParams(
    @JSONField(name = "gen_type") val genType: String,
    @JSONField(name = "stat_info") val statInfo: ZaoDianLinkStatInfo?,
    @JSONField(name = "use_dialog_mode") val useDialogMode: String?,
    @JSONField(name = "size") val size: String?,
    @JSONField(name = "prompt") val prompt: String?,
    @JSONField(name = "entry") val entry: String?,
    @JSONField(name = "attachments") val attachments: List<ZaoDianLinkAttachment>?,
)

/** Where the link was opened from. */
data class ZaoDianLinkStatInfo(
    @JSONField(name = "enter_from") val enterFrom: String,
)

/** One reference item of the link: its type ("image"), the image and the uploaded material's id. */
data class ZaoDianLinkAttachment(
    @JSONField(name = "type") val type: String,
    @JSONField(name = "image") val image: ZaoDianLinkImage?,
    @JSONField(name = "material_id") val materialId: String?,
)

/** A reference image: the same url fills url and cdn_url; progress/total are its upload counters. */
data class ZaoDianLinkImage(
    @JSONField(name = "url") val url: String?,
    @JSONField(name = "cdn_url") val cdnUrl: String?,
    @JSONField(name = "progress") val progress: Int?,
    @JSONField(name = "total") val total: Int?,
)
