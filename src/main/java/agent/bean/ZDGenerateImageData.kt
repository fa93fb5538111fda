/*
 * A serializable data holder pairing an optional business-scene string with an optional raw JSON
 * request object.
 */
package agent.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("com.bririlin.kmp_ai_studio.agent.bean.ZDGenerateImageData")
data class ZDGenerateImageData(
    val bizScene: String? = "",
    val req: JsonObject? = null,
)
