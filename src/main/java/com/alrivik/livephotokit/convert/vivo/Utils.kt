package com.alrivik.livephotokit.convert.vivo

import kotlin.random.Random

object Utils {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /** A string of [length] random letters and digits, e.g. the suffix of a live-photo pair id. */
    @JvmStatic
    fun generateRandomString(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) { sb.append(CHARS[Random.nextInt(CHARS.length)]) }
        return sb.toString()
    }
}
