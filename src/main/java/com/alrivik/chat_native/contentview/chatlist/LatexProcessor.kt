package com.alrivik.chat_native.contentview.chatlist

/**
 * Brings the LaTeX of an answer into the delimiters the markdown renderer reads: \( \) becomes $ $
 * and \[ \] becomes $$ $$ (the form markdown.IncompleteLatexDetector checks).
 */
object LatexProcessor {

    private val displayMathRegex = Regex("\\\\\\[([\\s\\S]*?)\\\\\\]")
    private val inlineMathRegex = Regex("\\\\\\(([\\s\\S]*?)\\\\\\)")

    fun processLaTeX(text: String): String {
        if (!text.contains('\\')) return text
        val display = displayMathRegex.replace(text) { "$$" + it.groupValues[1] + "$$" }
        return inlineMathRegex.replace(display) { "$" + it.groupValues[1].trim() + "$" }
    }
}
