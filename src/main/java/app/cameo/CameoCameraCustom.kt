/*
 * Holds optional camera-screen content (video and image lists, profile text, circle icon and
 * button text) for kotlinx.serialization.
 */
package app.cameo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input lacking any key still decodes; btnText is read from
 * and written to the cameo_btn_text key.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.avatar_capture.config.CameoCameraCustom")
data class CameoCameraCustom(
  @SerialName("cameo_video_list")
  val cameo_video_list: List<CameoVideoItem>? = null,
  @SerialName("cameo_image_list")
  val cameo_image_list: List<CameoImageItem>? = null,
  @SerialName("cameo_profile_text")
  val cameo_profile_text: String? = null,
  @SerialName("cameo_circle_icon")
  val cameo_circle_icon: String? = null,
  @SerialName("cameo_btn_text")
  val btnText: String? = null
)
