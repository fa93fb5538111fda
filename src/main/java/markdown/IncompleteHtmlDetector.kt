/*
 * Finds where streamed markdown stops inside an unfinished HTML tag and gives the offset to cut
 * at. detectIncompleteHtml first overwrites code and dollar-delimited math with spaces of equal
 * length, so offsets still match the input. It then checks only the last line, in this order: an
 * opening tag with no '>', a closing tag with no '>', and tags left unmatched within that line.
 * The first check that finds something decides the result, and (false, -1) means nothing was
 * found.
 */
package markdown

import app.log.FallbackDelegatingLogger

object IncompleteHtmlDetector {

    private val codeBlockRegex = Regex("```[\\s\\S]*?```")
    private val inlineCodeRegex = Regex("`[^`\\n]*`")
    private val unclosedCodeBlockRegex = Regex("```[\\s\\S]*$")
    private val openTagStartRegex = Regex("<\\s*[a-zA-Z][^>]*$")
    private val openTagAttributeRegex = Regex("<\\s*[a-zA-Z][^<>]*(?:\\s+[^=\\s]+\\s*=\\s*[\"'][^\"']*)?\\s*$")
    private val closingTagStartRegex = Regex("</\\s*[a-zA-Z][^>]*$")
    private val selfClosingElements = setOf(
        "img", "input", "meta", "link", "area", "base", "col", "embed", "source", "track", "wbr"
    )
    private val htmlTagRegex = Regex("<(/?)\\s*([a-zA-Z][a-zA-Z0-9-]*)\\b[^>]*(/?)>")

    /**
     * hasIssue says a cut point was found; position is an index into the text given to
     * detectIncompleteHtml, or -1 when hasIssue is false.
     */
    data class HtmlTagCheckResult(
        val hasIssue: Boolean,
        val position: Int
    )

    /**
     * Replaces a match with spaces of the same length so later offsets still point into the
     * original text.
     */
    private fun blankMatch(match: MatchResult): CharSequence = " ".repeat(match.value.length)

    /**
     * Walks the tags in order with a stack of open tags, adding offset to every position so
     * results index the whole text. Example: '<div><b>x</b>' pushes div at 0 and b at 5, then
     * '</b>' pops b, so div remains and the result is (true, 0 + offset).
     */
    private fun findUnclosedTag(text: String, offset: Int): HtmlTagCheckResult {
        data class OpenTag(val name: String, val start: Int)

        val voidElements = setOf(
            "area", "base", "br", "col", "embed", "hr", "img",
            "input", "link", "meta", "param", "source", "track", "wbr"
        )
        val stack = mutableListOf<OpenTag>()

        for (match in htmlTagRegex.findAll(text)) {
            val isClosing = match.groupValues[1].isNotEmpty()
            val tagName = match.groupValues[2].lowercase()
            /**
             * Tags written with '/>' and void elements never get a closing tag, so they are not
             * pushed.
             */
            val isSelfClosing = match.groupValues[3].isNotEmpty() || tagName in voidElements
            val matchStart = match.range.first + offset

            if (isClosing) {
                // A closing tag without any open tag is ignored
                if (stack.isNotEmpty() && stack.removeLastOrNull()?.name != tagName) {
                    // A closing tag pops the top entry even when the names match; a mismatch
                    // reports the closing tag's own position.
                    return HtmlTagCheckResult(true, matchStart)
                }
            } else if (!isSelfClosing) {
                stack.add(OpenTag(tagName, matchStart))
            }
        }

        return if (stack.isNotEmpty()) {
            // Reports the innermost tag that is still open.
            HtmlTagCheckResult(true, stack.last().start)
        } else {
            HtmlTagCheckResult(false, -1)
        }
    }

    /**
     * Reports a closing tag such as '</di' on the last line that has no '>' after it.
     */
    private fun findTrailingClosingTag(text: String): HtmlTagCheckResult {
        if (text.isEmpty()) return HtmlTagCheckResult(false, -1)
        val trailingSegment = text.substringAfterLast('\n')
        if (trailingSegment.isEmpty()) return HtmlTagCheckResult(false, -1)

        val match = closingTagStartRegex.find(trailingSegment)
        return if (match != null) {
            // Start of the last line within text; adding the match start turns a line-relative
            // index into a text index.
            val line = text.length - trailingSegment.length
            HtmlTagCheckResult(true, line + match.range.first)
        } else {
            HtmlTagCheckResult(false, -1)
        }
    }

    /**
     * Example: for 'ok\nsee <a href' the last line starts at 3 and '<a href' starts at 4 within
     * it, so the result is (true, 7).
     */
    private fun findTrailingOpeningTag(text: String): HtmlTagCheckResult {
        if (text.isEmpty()) return HtmlTagCheckResult(false, -1)
        val trailingSegment = text.substringAfterLast('\n')
        if (trailingSegment.isEmpty()) return HtmlTagCheckResult(false, -1)

        val openTagMatch = openTagStartRegex.find(trailingSegment)
        if (openTagMatch != null) {
            val line = text.length - trailingSegment.length
            return HtmlTagCheckResult(true, line + openTagMatch.range.first)
        }

        // Tried only when the first pattern found nothing; it also allows a trailing attribute
        // whose quoted value is not yet closed.
        val attributeMatch = openTagAttributeRegex.find(trailingSegment)
        return if (attributeMatch != null) {
            val line = text.length - trailingSegment.length
            HtmlTagCheckResult(true, line + attributeMatch.range.first)
        } else {
            HtmlTagCheckResult(false, -1)
        }
    }

    /**
     * Runs the stack check on the last line alone, so tags left open on earlier lines are not
     * reported; any exception gives no issue.
     */
    private fun findUnclosedTagInLastLine(text: String): HtmlTagCheckResult {
        if (text.isEmpty()) return HtmlTagCheckResult(false, -1)
        return try {
            val lastLine = text.substringAfterLast('\n')
            if (lastLine.isEmpty()) return HtmlTagCheckResult(false, -1)
            val lineOffset = text.length - lastLine.length
            findUnclosedTag(lastLine, lineOffset)
        } catch (e: Exception) {
            HtmlTagCheckResult(false, -1)
        }
    }

    fun detectIncompleteHtml(text: String): HtmlTagCheckResult {
        if (text.isBlank()) return HtmlTagCheckResult(false, -1)

        var processed = text
        // Whenever a triple backtick occurs, everything from the first one to the end is
        // overwritten with spaces.
        if (unclosedCodeBlockRegex.containsMatchIn(processed)) {
            processed = unclosedCodeBlockRegex.find(processed)?.let { match ->
                val before = processed.substring(0, match.range.first)
                before + " ".repeat(match.value.length)
            } ?: processed
        }
        processed = processed.replace(codeBlockRegex, ::blankMatch)
        processed = processed.replace(inlineCodeRegex, ::blankMatch)
        processed = processed.replace(inlineCodeRegex, ::blankMatch)
        // Display math and then single-dollar math are blanked so a '<' inside a formula is not
        // read as a tag.
        processed = processed.replace(Regex("\\$\\$[\\s\\S]*?\\$\\$"), ::blankMatch)
        processed = processed.replace(Regex("\\$[^$\\n]*\\$"), ::blankMatch)

        // The returns inside this block leave detectIncompleteHtml directly because runCatching is
        // inline; any exception in the checks becomes (false, -1).
        return runCatching {
            val openTagResult = findTrailingOpeningTag(processed)
            if (openTagResult.hasIssue) return openTagResult

            val closingTagResult = findTrailingClosingTag(processed)
            if (closingTagResult.hasIssue) return closingTagResult

            findUnclosedTagInLastLine(processed).takeIf { it.hasIssue }
                ?: HtmlTagCheckResult(false, -1)
        }.getOrElse {
            HtmlTagCheckResult(false, -1)
        }
    }

    fun stripCodeBlocks(text: String): String {
        if (text.isEmpty() || !text.contains("```")) return text
        var result = text
        runCatching {
            // Blank out code blocks but keep line breaks so the line structure survives
            result = result.replace(codeBlockRegex) { match ->
                match.value.map { char -> if (char == '\n' || char == '\r') char else ' ' }.joinToString("")
            }
        }.onFailure { error ->
            FallbackDelegatingLogger.instance.error(
                "MarkdownTableDetector",
                "removeCodeBlocksForTableDetection failed",
                error
            )
        }
        // If the replacement throws, the error is logged and result still holds the original text.
        return result
    }
}
