package com.alrivik.chat_native.contentview.markdown

/**
 * The list items of a markdown answer: the text of every bullet ("-", "*", "+") or numbered
 * ("1." or "1)") line, in order, without its marker and with its inline emphasis and links
 * reduced to their text. Lines inside fenced code blocks are not items.
 */
object MarkdownItemExtractor {

    private val ITEM = Regex("""^\s*(?:[-*+]|\d+[.)])\s+(.*\S)\s*$""")
    private val LINK = Regex("""!?\[([^\]]*)]\([^)]*\)""")
    private val EMPHASIS = Regex("""(\*\*|__|\*|_|`|~~)""")

    @JvmStatic
    fun extract(markdown: String): List<String> {
        val items = ArrayList<String>()
        var inCode = false
        for (line in markdown.lineSequence()) {
            if (line.trimStart().startsWith("```")) {
                inCode = !inCode
                continue
            }
            if (inCode) continue
            val match = ITEM.matchEntire(line) ?: continue
            val text = EMPHASIS.replace(LINK.replace(match.groupValues[1], "$1"), "").trim()
            if (text.isNotEmpty()) items.add(text)
        }
        return items
    }
}
