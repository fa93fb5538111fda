/*
 * Bundles one chosen stream's id, quality, cache key and video URL.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class SmartSelectedStream(
    val id: String,
    val quality: String,
    val cacheKey: String,
    val videoUrl: String,
)
