/*
 * Serializable holder of a ratio and an x/y point, defaulting to zeros.
 */
package com.alrivik.feature.appwidget.album

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CoverCropPointBean(
    var ratio: Double = 0.0,
    var x: Float = 0.0f,
    var y: Float = 0.0f
) : Serializable
