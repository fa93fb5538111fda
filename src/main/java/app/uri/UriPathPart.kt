package app.uri

import app.cache.UriEscaper

/**
 * The path of a URI. Unlike the other parts, '/' stays unencoded.
 */
class UriPathPart(encoded: String?, decoded: String?) : UriComponent(encoded, decoded) {

    override fun encodeValue(value: String): String = UriEscaper.encode(value, "/")

    /**
     * The decoded segments between the slashes; empty segments are skipped.
     */
    val segments: List<String>
        get() {
            val path = encoded ?: return emptyList()
            return path.split('/').filter { it.isNotEmpty() }.map { UriEscaper.decode(it) }
        }

    companion object {
        private val NULL = UriPathPart(null, null)
        private val EMPTY = UriPathPart("", "")

        @JvmStatic
        fun nullPart(): UriPathPart = NULL

        @JvmStatic
        fun emptyPart(): UriPathPart = EMPTY
    }
}
