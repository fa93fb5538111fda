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

    /** The expand ratios the page offers; value is the ratio as the CMS and the stats name it. */
    enum class Ratio(val value: String, val width: Int, val height: Int) {
        RATIO_1_1("1:1", 1, 1),
        RATIO_3_4("3:4", 3, 4),
        RATIO_4_3("4:3", 4, 3),
        RATIO_9_16("9:16", 9, 16),
        RATIO_16_9("16:9", 16, 9);

        companion object {
            fun of(value: String?): Ratio? = values().firstOrNull { it.value == value }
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
