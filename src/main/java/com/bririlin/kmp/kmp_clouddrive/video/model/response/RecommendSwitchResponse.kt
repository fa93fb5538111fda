/*
 * Decodes the recommend switch; isOpen is true only for 1, so null, 0 or any other value counts as
 * closed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.response

import kotlinx.serialization.Serializable

/** 个性化推荐开关设置：recommend 为 1 表示打开 */
@Serializable
data class RecommendSwitchResponse(
    val recommend: Int? = null,
) {
    fun isOpen(): Boolean = recommend == 1
}
