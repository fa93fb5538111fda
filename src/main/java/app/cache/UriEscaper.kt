package app.cache

import java.io.ByteArrayOutputStream

/**
 * Percent-encoding of URI parts in UTF-8. Letters, digits and "_-!.~'()*" are never encoded;
 * the characters in allow are kept as they are too.
 */
object UriEscaper {

    private const val HEX = "0123456789ABCDEF"

    private fun isAllowed(c: Char, allow: String?): Boolean {
        return (c in 'A'..'Z') || (c in 'a'..'z') || (c in '0'..'9') ||
            "_-!.~'()*".indexOf(c) != -1 || (allow != null && allow.indexOf(c) != -1)
    }

    @JvmStatic
    fun encode(s: String, allow: String?): String {
        val out = StringBuilder(s.length)
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (isAllowed(c, allow)) {
                out.append(c)
                i++
                continue
            }
            // A surrogate pair is encoded as one code point.
            val end = if (Character.isHighSurrogate(c) && i + 1 < s.length) i + 2 else i + 1
            for (b in s.substring(i, end).toByteArray(Charsets.UTF_8)) {
                val v = b.toInt() and 0xFF
                out.append('%').append(HEX[v shr 4]).append(HEX[v and 0xF])
            }
            i = end
        }
        return out.toString()
    }

    @JvmStatic
    fun decode(s: String): String = decode(s, false, false)

    /**
     * Decodes %XX escapes as UTF-8; with convertPlus a '+' becomes a space. A broken escape throws
     * IllegalArgumentException when throwOnFailure is set and is kept as it is otherwise.
     */
    @JvmStatic
    fun decode(s: String, convertPlus: Boolean, throwOnFailure: Boolean): String {
        if (s.indexOf('%') == -1 && !(convertPlus && s.indexOf('+') != -1)) return s
        val out = StringBuilder(s.length)
        val bytes = ByteArrayOutputStream()
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c == '%') {
                val hi = if (i + 1 < s.length) Character.digit(s[i + 1], 16) else -1
                val lo = if (i + 2 < s.length) Character.digit(s[i + 2], 16) else -1
                if (hi >= 0 && lo >= 0) {
                    bytes.write((hi shl 4) or lo)
                    i += 3
                    continue
                }
                if (throwOnFailure) {
                    throw IllegalArgumentException("Invalid % sequence at $i: $s")
                }
            }
            if (bytes.size() > 0) {
                out.append(String(bytes.toByteArray(), Charsets.UTF_8))
                bytes.reset()
            }
            out.append(if (convertPlus && c == '+') ' ' else c)
            i++
        }
        if (bytes.size() > 0) {
            out.append(String(bytes.toByteArray(), Charsets.UTF_8))
        }
        return out.toString()
    }
}
