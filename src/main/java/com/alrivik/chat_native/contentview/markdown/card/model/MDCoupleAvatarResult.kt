package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/** The couple avatars a search found: one image per avatar, as the scan tools give their results. */
@Keep
data class MDCoupleAvatarResult(
    @JSONField(name = "resource_infos")
    var resourceInfos: List<MDVqaScanFuncResult.ResourceInfo>? = null,
)
