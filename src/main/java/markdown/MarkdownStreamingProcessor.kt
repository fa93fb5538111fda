package markdown

/**
 * Makes a chat answer that is still streaming safe to render: the text is cut before the first
 * structure that has begun but not ended yet (a LaTeX formula, an HTML tag, a table), so half a
 * construct never shows as raw syntax, and an open code fence is closed so its lines render as
 * code. A complete answer is rendered as it is.
 */
object MarkdownStreamingProcessor {

    private const val FENCE = "```"

    @JvmStatic
    fun preprocessMarkdown(content: String, isComplete: Boolean): String {
        if (isComplete || content.isEmpty()) return content
        var cut = content.length

        val latex = IncompleteLatexDetector.detectIncompleteLatex(content)
        if (latex.hasIncompleteLatex && latex.truncatePosition >= 0) {
            cut = minOf(cut, latex.truncatePosition)
        }
        val html = IncompleteHtmlDetector.detectIncompleteHtml(content)
        if (html.hasIssue && html.position >= 0) {
            cut = minOf(cut, html.position)
        }
        val table = TableChecker.checkTable(content)
        if (table.hasIncompleteTable && table.tableStartPosition >= 0) {
            cut = minOf(cut, table.tableStartPosition)
        }

        var text = content.substring(0, cut.coerceIn(0, content.length))
        if (countFences(text) % 2 != 0) {
            text = if (text.endsWith("\n")) text + FENCE else text + "\n" + FENCE
        }
        return text
    }

    private fun countFences(text: String): Int {
        var count = 0
        var index = text.indexOf(FENCE)
        while (index >= 0) {
            count++
            index = text.indexOf(FENCE, index + FENCE.length)
        }
        return count
    }
}
