/*
 * Serializable hi-content payload under a fixed serial class name; every field defaults to null,
 * and show_user_name is decoded with LenientBooleanSerializer.
 */
package app.source

import com.bririlin.qc.utils.LenientBooleanSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.qc.isolate.service.QcHiContent")
data class QcHiContent(
    @SerialName("hi_user_text")
    val hiUserText: String? = null,

    // 标题
    val title: String? = null,

    // 内容
    val content: String? = null,

    // 是否显示用户名
    @SerialName("show_user_name")
    @Serializable(with = LenientBooleanSerializer::class)
    val showUserName: Boolean? = null
)
