/*
 * Strips markdown links, bare URLs, markdown marks and then pictograph code points from text, each
 * pass working on the previous pass's output.
 */
package com.bririlin.kmp.base.tts

/**
 * Removes from text what a voice should not read: links, markdown marks, emoji and other
 * pictographs.
 */
object TTSTextFilter {

    private val links = Regex("""https?://\S+""")
    private val imageOrLink = Regex("""!?\[([^\]]*)]\([^)]*\)""")
    private val markdownMarks = Regex("""[*_`~#>|]+""")

    @JvmStatic
    fun filter(text: String): String {
        var result = imageOrLink.replace(text) { it.groupValues[1] }
        result = links.replace(result, "")
        result = markdownMarks.replace(result, "")
        val sb = StringBuilder(result.length)
        var i = 0
        while (i < result.length) {
            val cp = result.codePointAt(i)
            if (!isPictograph(cp)) sb.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        return sb.toString()
    }

    private fun isPictograph(cp: Int): Boolean =
        cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0xFE00..0xFE0F || cp == 0x200D
}
