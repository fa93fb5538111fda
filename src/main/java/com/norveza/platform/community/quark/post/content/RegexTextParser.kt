/*
 * Base for parsers that rewrite regex matches and then style the rewritten ranges. Parsers are
 * linked through parent. parseText runs this parser, then each RegexTextParser ancestor in turn on
 * the previous output, and the first ancestor that is not a regex parser renders the final string.
 * Each stage keeps the ranges it replaced and the lengths it inserted or removed, keyed by idx.
 * This lets applySpans shift each range through the later stages before styling it.
 */
package com.norveza.platform.community.quark.post.content

import android.text.SpannableString
import com.norveza.platform.framework.util.Logger
import java.util.regex.Pattern

abstract class RegexTextParser(private val pattern: Pattern, parent: TextParser?) : TextParser(parent) {
    /**
     * Holds, for each idx, the output ranges of this parser's rewritten matches in match order. It
     * is rebuilt on every parseText call.
     */
    protected val blockIndices = mutableMapOf<Int, MutableList<Pair<Int, Int>>>()

    /**
     * When true, each rewritten range is added to the parent's gaps, so the parent leaves any
     * match that overlaps it untouched.
     */
    var recordSpans = false

    /**
     * Applies the ancestors' spans first and this parser's spans last. Each range is shifted
     * through the parent's recorded edits, and empty or out-of-bounds ranges are skipped.
     */
    private fun applySpans(idx: Int, string: SpannableString, attr: ContentAttr?) {
        (parent as? RegexTextParser)?.applySpans(idx, string, attr)

        blockIndices[idx]?.forEachIndexed { index, pair ->
            val s = pair.first
            val e = pair.second

            val start = parent?.resolveIndex(idx, s) ?: s
            val end = parent?.resolveIndex(idx, e) ?: e
            Logger.debug("TextParser", "Pattern index ($s, $e) -> ($start, $end)", true)
            if (start >= 0 && end > start && end <= string.length) {
                applySpan(idx, index, string, attr, start, end)
            }
        }
    }

    override fun render(idx: Int, text: String, attr: ContentAttr?): SpannableString {
        val prog = parseText(idx, text, attr)

        // Skips the regex ancestors, whose work parseText has already done, and stops at the first
        // parser that renders plain text.
        var root: TextParser? = this.parent
        while (root is RegexTextParser) {
            root = root.parent
        }
        val result = root?.render(idx, prog.toString(), attr) ?: SpannableString(prog)
        applySpans(idx, result, attr)

        return result
    }

    fun parseText(idx: Int, text: String, attr: ContentAttr?): CharSequence {
        Logger.debug("TextParser", "${javaClass.simpleName} : $text", true)
        Logger.debug("TextParser", "block list: ${getState(idx).gaps}", true)
        val output = StringBuilder()
        var lastEnd = 0
        val indices = blockIndices.getOrPut(idx) { mutableListOf() }
        indices.clear()
        getState(idx).spans.clear()

        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            // Only group 1 is replaced; the characters of the full match outside group 1 are
            // copied like ordinary text.
            val m = matcher.group(1)
            val s = matcher.start(1)
            if (lastEnd != s) {
                output.append(text.substring(lastEnd, s))
            }
            val e = s + (m?.length ?: 0)
            lastEnd = e
            // A match that overlaps a gap is copied unchanged and gets no index, so the ordinals
            // passed to transform count only rewritten matches.
            if (getState(idx).overlaps(s, e)) {
                Logger.debug("TextParser", "blocked: ($s, $e)", true)
                output.append(m ?: "")
            } else if (m != null) {
                val replace = transform(idx, indices.size, m, attr)

                // Record the inserted (positive) or removed (negative) characters around the match
                if (replace.length != m.length) {
                    if (replace.length > m.length) {
                        // Example: m "abc" at s 5 becoming "[abc]" gives offset 1, which records
                        // (5, 1) and (9, 1). If the replacement does not contain m, nothing is
                        // recorded.
                        val offset = replace.indexOf(m)
                        if (offset >= 0) {
                            if (offset > 0) {
                                addSpanIndex(idx, s, offset)
                            }
                            if (offset + m.length < replace.length) {
                                addSpanIndex(idx, s + offset + m.length, replace.length - offset - m.length)
                            }
                        }
                    } else {
                        // Example: m "[abc]" at s 5 becoming "abc" records (5, -1) and (9, -1).
                        val offset = m.indexOf(replace)
                        if (offset >= 0) {
                            if (offset > 0) {
                                addSpanIndex(idx, s, -offset)
                            }
                            if (offset + replace.length < m.length) {
                                addSpanIndex(idx, s + offset + replace.length, -(m.length - offset - replace.length))
                            }
                        }
                    }
                }

                val start = output.length
                output.append(replace)
                val end = output.length
                indices.add(start to end)
                if (recordSpans) {
                    parent?.getState(idx)?.gaps?.add(start to end)
                }
            }
        }
        if (text.length > lastEnd) {
            output.append(text.substring(lastEnd))
        }

        if (parent == null) {
            Logger.debug("TextParser", "${javaClass.simpleName} result: $output", true)
        }
        Logger.debug("TextParser", "indices: ${getState(idx).spans}", true)
        Logger.debug("TextParser", "recognize: $indices", true)

        // Feeds this output to the parent regex parser, so the returned text has passed every
        // regex stage and width is its final length.
        val result: CharSequence = (parent as? RegexTextParser)?.parseText(idx, output.toString(), attr) ?: output
        getState(idx).width = result.length
        return result
    }

    abstract fun transform(idx: Int, index: Int, text: String, attr: ContentAttr?): String

    abstract fun applySpan(idx: Int, index: Int, string: SpannableString, attr: ContentAttr?, start: Int, end: Int)
}
