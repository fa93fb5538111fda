package app.cameo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of CameoCameraCustom.cameo_image_list. Nothing reads its fields, so none are decoded.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.cameo.avatar_capture.config.CameoImageItem")
class CameoImageItem
