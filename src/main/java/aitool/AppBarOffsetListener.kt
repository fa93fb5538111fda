package aitool

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Reads the text gradient of an AI tool item (its text_gradient_colors config): either a plain
 * array of colors, used by day and by night, or an object with a "day" and a "night" part, each
 * holding "enable" and "colors".
 */
object AppBarOffsetListener {
    val page: GradientParser = GradientParser()

    class GradientData(
        private val dayEnabled: Boolean,
        private val nightEnabled: Boolean,
        val dayColors: List<String>,
        val nightColors: List<String>,
    ) {
        fun dayEnabled(): Boolean = dayEnabled

        fun nightEnabled(): Boolean = nightEnabled
    }

    class GradientParser {
        /** A config that does not parse gives no colors. */
        fun parseGradient(config: String): GradientData {
            val parsed = runCatching { JSON.parse(config) }.getOrNull()
            return when (parsed) {
                is JSONArray -> {
                    val colors = parsed.mapNotNull { it as? String }
                    GradientData(true, true, colors, colors)
                }
                is JSONObject -> {
                    val day = parsed.getJSONObject("day")
                    val night = parsed.getJSONObject("night")
                    GradientData(
                        day?.getBooleanValue("enable") ?: false,
                        night?.getBooleanValue("enable") ?: false,
                        colorsOf(day),
                        colorsOf(night),
                    )
                }
                else -> GradientData(false, false, emptyList(), emptyList())
            }
        }

        fun getColors(data: GradientData, night: Boolean): List<String> =
            if (night) data.nightColors else data.dayColors

        private fun colorsOf(part: JSONObject?): List<String> =
            part?.getJSONArray("colors")?.mapNotNull { it as? String } ?: emptyList()
    }
}
