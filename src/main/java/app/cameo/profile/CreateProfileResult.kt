package app.cameo.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 新建Cameo形象的结果
 *
 * @param cameoProfileId 新建Cameo形象的id
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.http.data.CreateProfileResult")
data class CreateProfileResult(val cameoProfileId: String? = null)
