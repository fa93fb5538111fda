/*
 * Holds a ready card's fields and the local paths of its assets, and picks day or night Lottie
 * files for a display mode. Night files are chosen only when night mode is requested and both
 * night paths are non-empty.
 */
package telmenia

import java.io.File

data class TelmeNiaReadyItem(
    val cardId: String,
    val title: String,
    val subTitle: String,
    val action: String,
    val url: String,
    val dwellMillis: Long,
    val resourceKey: String,
    val configVersion: String,
    private val lottieJsonPath: String,
    private val lottieImagesPath: String,
    private val lottieNightJsonPath: String,
    private val lottieNightImagesPath: String,
    val firstFramePath: String,
    val lastFramePath: String,
    val ctaButtonPath: String,
    val ctaButtonDonePath: String,
    val videoPath: String,
    val ctaCenterPercent: Float
) {
    /**
     * Example: cardId a, resourceKey r, configVersion 3, in night mode with an empty night images
     * path, gives a|r|3|day.
     */
    fun cacheKey(isNightMode: Boolean): String {
        val mode = if (hasNightAssets(isNightMode)) "night" else "day"
        return "$cardId|$resourceKey|$configVersion|$mode"
    }

    fun selectLottieJsonPath(isNightMode: Boolean): String {
        return if (hasNightAssets(isNightMode)) {
            lottieNightJsonPath
        } else {
            lottieJsonPath
        }
    }

    fun selectLottieImagesPath(isNightMode: Boolean): String {
        return if (hasNightAssets(isNightMode)) {
            lottieNightImagesPath
        } else {
            lottieImagesPath
        }
    }

    /**
     * Tests only that a path is set, not that the file exists.
     */
    fun hasCtaButtonDone(): Boolean = ctaButtonDonePath.isNotEmpty()

    /**
     * Checks only the day Lottie JSON, the day images directory and the first frame.
     */
    fun assetsExist(): Boolean {
        return File(lottieJsonPath).isFile &&
            File(lottieImagesPath).isDirectory &&
            File(firstFramePath).isFile
    }

    private fun hasNightAssets(isNightMode: Boolean): Boolean {
        return isNightMode &&
            lottieNightJsonPath.isNotEmpty() &&
            lottieNightImagesPath.isNotEmpty()
    }
}
