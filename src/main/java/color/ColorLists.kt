package color

import android.graphics.Color

/** This packed ARGB color as [red, green, blue, alpha], each 0..1. */
fun Int.toColorList(): List<Float> = listOf(
    Color.red(this) / 255f,
    Color.green(this) / 255f,
    Color.blue(this) / 255f,
    Color.alpha(this) / 255f,
)
