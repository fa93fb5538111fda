package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The content of a template card: who made it, how it is interacted with, its prompt and picture,
 * and the generation options it was made with (stylize/chaos/weird, turbo, resolution, duration,
 * audio; turbo and audio come as "1"/"true" strings).
 */
@Serializable
data class ASHomeGalbeTixContent(
    var creator: ASHomeGalbeTixCreator? = null,
    var interactInfo: ASHomeGalbeTixInteractInfo? = null,
    var prompt: String? = null,
    var coverUrl: String? = null,
    var imageUrl: String? = null,
    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
    var tailFrameImage: String? = null,
    var stylize: Int? = null,
    var chaos: Int? = null,
    var weird: Int? = null,
    var turbo: String? = null,
    var resolution: String? = null,
    var duration: Int? = null,
    var audio: String? = null,
    /** The size, style and definition options the template was made with. */
    var sizeId: String? = null,
    var styleId: String? = null,
    var definitionId: String? = null,
    /** The first frame of a video template; [tailFrameImage] is its last. */
    var headFrameImage: String? = null,
    /** The background music the template picks by itself. */
    var templateAutoBgmId: String? = null,
)
