package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.ext.latex.JLatexMathNode
import io.noties.markwon.inlineparser.InlineProcessor
import org.commonmark.node.Node
import java.util.regex.Pattern

/**
 * Inline LaTeX enclosed in exactly [dollarCount] dollar signs on each side ($x$ for 1). Runs of
 * another length are left to other processors (JLatexMathPlugin's own handles $$x$$). A dollar
 * inside the formula is written as \$.
 */
class ChatLatexInlineProcessor(private val dollarCount: Int) : InlineProcessor() {

    private val pattern: Pattern = Pattern.compile(
        "^\\\${$dollarCount}(?!\\$)((?:\\\\\\$|[^$])+?)\\\${$dollarCount}(?!\\$)"
    )

    override fun specialCharacter(): Char = '$'

    override fun parse(): Node? {
        val latex = match(pattern) ?: return null
        val node = JLatexMathNode()
        node.latex(latex.substring(dollarCount, latex.length - dollarCount))
        return node
    }
}
