/*
 * Base of a singly linked parser chain. Each parser keeps a parent and lazily creates one
 * LineWidthCalculator per idx, which holds the spans and gaps recorded for that text.
 */
package com.norveza.platform.community.quark.post.content

import android.text.SpannableString

abstract class TextParser(parent: TextParser? = null) {
    private val states = mutableMapOf<Int, LineWidthCalculator>()

    var parent = parent
        private set

    fun addSpanIndex(idx: Int, pos: Int, length: Int) {
        getState(idx).spans.add(pos to length)
    }

    abstract fun render(idx: Int, text: String, attr: ContentAttr?): SpannableString

    /**
     * Appends the parser at the tail of the chain and returns this, so the head stays the entry
     * point.
     */
    fun chain(parser: TextParser): TextParser {
        if (parent != null) {
            parent?.chain(parser)
        } else {
            parent = parser
        }
        return this
    }

    fun getState(idx: Int): LineWidthCalculator {
        return states.getOrPut(idx) { LineWidthCalculator(idx, parent) }
    }

    /**
     * Maps a position through the edits recorded in this parser's state for idx.
     */
    fun resolveIndex(idx: Int, originalIndex: Int): Int {
        return getState(idx).measure(originalIndex)
    }
}
