package com.alrivik.feature.bradavan.model

/**
 * The picture the viewer enters with: the picture, its index in the list, and the banner shown
 * with it (reported when the entry animation ends; null when none).
 */
data class AnimParams(
    val picInfo: PicInfo? = null,
    val index: Int = 0,
    val bannerInfo: Any? = null
)
