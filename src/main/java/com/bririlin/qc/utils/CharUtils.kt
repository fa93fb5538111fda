package com.bririlin.qc.utils

/**
 * Character checks for cutting streamed text: a continuation character is one that must not be
 * shown without the character after it.
 */
object CharUtils {

    private const val ZERO_WIDTH_JOINER = '\u200D'

    /**
     * Whether [c] continues into the next character: the first half of a surrogate pair, or a
     * zero-width joiner that binds two emoji.
     */
    @JvmStatic
    fun isContinuationChar(c: Char): Boolean = Character.isHighSurrogate(c) || c == ZERO_WIDTH_JOINER
}
