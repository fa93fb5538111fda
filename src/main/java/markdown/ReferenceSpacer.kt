/*
 * Surrounds each [(word)] token with blank lines, except on a side already bordered by the text
 * edge or a blank line, so "a[(x)]b" becomes "a\n\n[(x)]\n\nb".
 */
package markdown

object ReferenceSpacer {

    private val BEFORE_TOKEN_PATTERN = Regex("(?<!^|\\n\\n)(\\[\\(\\w+\\)\\])")
    private val AFTER_TOKEN_PATTERN = Regex("(\\[\\(\\w+\\)\\])(?!$|\\n\\n)")

    fun insertSpacing(markdown: String): String {
        if (markdown.isEmpty()) return markdown
        val withPrefixSpacing = BEFORE_TOKEN_PATTERN.replace(markdown, "\n\n$1")
        return AFTER_TOKEN_PATTERN.replace(withPrefixSpacing, "$1\n\n")
    }
}
