package casing

import java.util.Locale

fun String.capitalize(): String =
    if (isEmpty()) this else
        this[0].takeIf { it in 'a'..'z' }?.let {
            StringBuilder(length).append(it.uppercaseChar()).append(this, 1, length).toString()
        } ?: this

/**
 * Lowercases the leading run of uppercase chars; in a longer run the last one is kept
 * as the start of the next word. When [multiByteWordBloat] is true only ASCII 'A'..'Z' counts.
 */
fun String.lowerLeadingUppercase(multiByteWordBloat: Boolean): String {
    fun upperAt(i: Int): Boolean =
        if (multiByteWordBloat) this[i] in 'A'..'Z' else this[i].isUpperCase()

    if (isEmpty() || !upperAt(0)) return this
    if (length == 1 || !upperAt(1)) {
        return if (multiByteWordBloat) {
            this[0].takeIf { it in 'A'..'Z' }?.let { c ->
                c.lowercaseChar() + substring(1)
            } ?: this
        } else {
            this[0].lowercaseChar() + substring(1)
        }
    }

    // The first two chars are uppercase here, so idx is at least 2. "URLValue" has idx 4, giving
    // "urlValue", and an all-uppercase string is fully lowercased.
    val idx = indices.firstOrNull { !upperAt(it) }
        ?: return if (multiByteWordBloat) toLowerAscii() else lowercase(Locale.ROOT)
    val prev = idx - 1
    return buildString {
        append(
            if (multiByteWordBloat) substring(0, prev).toLowerAscii() else substring(0, prev).lowercase(Locale.ROOT)
        )
        append(
            substring(prev)
        )
    }
}

/** Lowercases only the ASCII letters 'A'..'Z'. */
fun String.toLowerAscii(): String {
    val chars = StringBuilder(length)
    // Non-ASCII letters are left as they are, so "ÄB" becomes "Äb".
    for (i in indices) {
        val c = this[i]
        chars.append(
            if (c in 'A'..'Z') {
                c.lowercaseChar()
            } else {
                c
            }
        )
    }
    return chars.toString()
}
