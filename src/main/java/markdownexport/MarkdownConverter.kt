package markdownexport

/**
 * Prepares an answer's markdown for export as a shared document: line breaks made uniform,
 * invisible characters and trailing spaces removed, runs of blank lines cut to one, and the
 * text trimmed. A blank result means there is nothing to export.
 */
object MarkdownConverter {

    private val invisibleRegex = Regex("[\\u200B\\u200C\\u200D\\uFEFF]")
    private val trailingSpaceRegex = Regex("[ \\t]+$", RegexOption.MULTILINE)
    private val blankLinesRegex = Regex("\\n{3,}")

    @JvmStatic
    fun convert(markdown: String): String {
        var text = markdown.replace("\r\n", "\n").replace('\r', '\n')
        text = invisibleRegex.replace(text, "")
        text = trailingSpaceRegex.replace(text, "")
        text = blankLinesRegex.replace(text, "\n\n")
        return text.trim()
    }
}
