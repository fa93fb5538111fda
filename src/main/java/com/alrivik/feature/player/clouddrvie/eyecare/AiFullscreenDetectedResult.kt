/*
 * Turns a resolution into a localized "blue light unsupported" message naming its Dolby-style
 * format, or null for any other format.
 */
@file:JvmName("AiFullscreenDetectedResult")

package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.ui.resource.ResourceUtil

fun buildUnsupportedMessage(resolution: Resolution?): String? {
    // Branch order decides the label: a compat resolution gets the original-colour name even if it
    // also counts as Dolby Vision.
    val formatName = when {
        resolution?.isDolbyVisionCompat() == true -> R.string.cloud_style_filter_original_colour
        resolution?.name == "dolby_low" -> R.string.cloud_style_filter_dolby_lite
        resolution?.isDolbyVision() == true -> R.string.cloud_style_filter_dolby
        else -> return null
    }
    val format = ResourceUtil.getString(R.string.cloud_oblenex_eye_care_blue_light_unsupported)
    return String.format(format, ResourceUtil.getString(formatName))
}
