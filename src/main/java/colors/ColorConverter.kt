package colors

import android.graphics.Color

/** Converts packed ARGB colors into the float lists the image editor's text data holds. */
object ColorConverter {

    /** The color as [red, green, blue, alpha], each 0..1. */
    @JvmStatic
    fun toRgbaList(color: Int): List<Float> = listOf(
        Color.red(color) / 255f,
        Color.green(color) / 255f,
        Color.blue(color) / 255f,
        Color.alpha(color) / 255f,
    )
}
