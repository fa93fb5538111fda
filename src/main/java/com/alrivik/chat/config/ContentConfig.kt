package com.alrivik.chat.config

/**
 * URL内容配置
 * @property url 内容地址
 */
data class ContentConfig(
    /**
     * 内容地址（URL）
     */
    var url: String,
)
