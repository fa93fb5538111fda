package com.alrivik.chat_native

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 模型服务的意图流 cms 配置
 */
@Keep
class ChatPredictCMS(
    //AI绘画
    @JSONField(name = "generate_image")
    val generateImage: Long? = null,

    //全能助理
    @JSONField(name = "ai_office")
    val aiOffice: Long? = null
)
