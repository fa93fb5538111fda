package com.uc.mirror

/** How the URL sent to the device was enhanced: not at all, by the video engine, or by the local server. */
enum class EnhanceType {
    ENHANCE_TYPE_NONE,
    ENHANCE_TYPE_APOLLO,
    ENHANCE_TYPE_LOCAL
}
