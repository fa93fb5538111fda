package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * 音效面板CMS配置model
 */
@Serializable
data class AudioPanelCmsItem(
    /**
     * 音效
     */
    val effect: String? = null,
    /**
     * 音效的文案
     */
    val text: String? = null,
    /**
     * 按钮文案
     */
    val right: String? = null,
    /**
     * 是否显示
     */
    val visible: Boolean? = true,
)
