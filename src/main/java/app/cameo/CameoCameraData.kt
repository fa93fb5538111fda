/*
 * Groups the optional custom-content and recording settings of the camera into one serializable
 * object.
 */
package app.cameo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Either part decodes to null when its key is absent.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.avatar_capture.config.CameoCameraData")
class CameoCameraData(
  @SerialName("camera_custom")
  val cameraCustom: CameoCameraCustom? = null,
  @SerialName("camera_record")
  val cameraRecord: CameoCameraRecord? = null
)
