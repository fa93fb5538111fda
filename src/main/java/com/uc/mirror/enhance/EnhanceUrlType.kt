package com.uc.mirror.enhance

/** What an enhanced URL may be used for; urlType is the code the session records. */
enum class EnhanceUrlType(val urlType: Int) {
    URL_FOR_VIDEO_PLAY(0),
    URL_FOR_CAST_ONLY(1)
}
