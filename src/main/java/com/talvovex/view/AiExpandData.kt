package com.talvovex.view

/**
 * One expand size of the AI picture page for a given picture: the ratio, the output resolution
 * ("w*h"), the output shape and the picture's own shape ("w,h"), where the picture's centre lies
 * in the output ("x,y") and its rotation in degrees.
 */
class AiExpandData(
    val ratio: Ratio,
    val resolution: String,
    val outShape: String,
    val outOriShape: String,
    val outCentralPoint: String,
    val outRotation: String,
) {

    /** An expand ratio as the CMS and the stats name it ("w:h", e.g. "16:9"). */
    class Ratio(val value: String, val width: Int, val height: Int) {

        companion object {
            /** The ratio written as "w:h" with two positive whole numbers; null for anything else. */
            fun of(value: String?): Ratio? {
                val parts = value?.split(":") ?: return null
                if (parts.size != 2) {
                    return null
                }
                val width = parts[0].trim().toIntOrNull() ?: return null
                val height = parts[1].trim().toIntOrNull() ?: return null
                return if (width > 0 && height > 0) Ratio(value, width, height) else null
            }
        }
    }

    companion object {
        /**
         * The expand of a picture of width x height to the ratio: the picture keeps its size and
         * stays centred, the output grows on one side to fit the ratio.
         */
        fun create(ratio: Ratio, width: Int, height: Int): AiExpandData {
            var outWidth = width
            var outHeight = height
            if (width.toLong() * ratio.height < height.toLong() * ratio.width) {
                outWidth = Math.round(height.toFloat() * ratio.width / ratio.height)
            } else {
                outHeight = Math.round(width.toFloat() * ratio.height / ratio.width)
            }
            return AiExpandData(
                ratio,
                "$outWidth*$outHeight",
                "$outWidth,$outHeight",
                "$width,$height",
                "${outWidth / 2},${outHeight / 2}",
                "0",
            )
        }
    }
}
