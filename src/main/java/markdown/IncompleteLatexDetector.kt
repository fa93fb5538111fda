/*
 * Finds where markdown stops inside unclosed LaTeX math and gives a position to cut at. An odd
 * number of '$$' delimiters is checked first. Only when those pair up are single '$' signs
 * counted, after closed display blocks are blanked so their dollars are not counted. Errors and
 * blank input give no issue.
 */
package markdown

object IncompleteLatexDetector {

    private val doubleDollarRegex = Regex("\\$\\$")
    private val singleDollarRegex = Regex("\\$")
    private val displayMathRegex = Regex("\\$\\$[\\s\\S]*?\\$\\$")

    /**
     * truncatePosition is where the unclosed delimiter starts, or -1 when nothing is open.
     */
    data class LatexCheckResult(
        val hasIncompleteLatex: Boolean,
        val truncatePosition: Int = -1
    )

    private fun blankDisplayMathMatch(match: MatchResult): CharSequence = " ".repeat(match.value.length)

    /**
     * Example: 'a $$x$$ b $$y' has three '$$', so the result points at 10, where the last one
     * starts.
     */
    private fun findUnclosedDisplayMath(markdown: String): LatexCheckResult {
        val delimiters = doubleDollarRegex.findAll(markdown).toList()
        return if (delimiters.size % 2 != 0) {
            val lastUnclosed = delimiters.last()
            LatexCheckResult(true, lastUnclosed.range.first)
        } else {
            LatexCheckResult(false)
        }
    }

    private fun findUnclosedInlineMath(markdown: String): LatexCheckResult {
        // Blanking keeps lengths, so a position in processed is the same position in markdown.
        var processed = displayMathRegex.replace(markdown, ::blankDisplayMathMatch)
        val delimiters = singleDollarRegex.findAll(processed).toList()
        // Example: 'price $x+1' has a single '$' at 6, so the cut is at 6.
        if (delimiters.size % 2 != 0) {
            val lastPos = delimiters.last().range.first
            val truncatePos = if (lastPos >= processed.length) {
                markdown.length
            } else {
                minOf(lastPos, markdown.length)
            }
            return LatexCheckResult(true, truncatePos)
        }
        return LatexCheckResult(false)
    }

    fun detectIncompleteLatex(markdown: String): LatexCheckResult {
        if (markdown.isBlank()) {
            return LatexCheckResult(false)
        }

        return runCatching {
            val displayResult = findUnclosedDisplayMath(markdown)
            if (displayResult.hasIncompleteLatex) return displayResult

            val inlineResult = findUnclosedInlineMath(markdown)
            if (inlineResult.hasIncompleteLatex) return inlineResult

            LatexCheckResult(false)
        }.getOrElse {
            LatexCheckResult(false)
        }
    }
}
