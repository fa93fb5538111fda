package app.uri

import app.cache.CacheStatusText
import app.cache.UriEscaper

/**
 * One part of a URI (authority, query or fragment) kept in its encoded or decoded form; the other
 * form is computed on first use. CacheStatusText.notCachedText (compared by identity) marks the
 * form that is not known yet.
 */
open class UriComponent(encoded: String?, decoded: String?) {

    private var encodedValue: String? = encoded
    private var decodedValue: String? = decoded

    val isEncoded: Boolean
        get() = encodedValue !== CacheStatusText.notCachedText

    val isDecoded: Boolean
        get() = decodedValue !== CacheStatusText.notCachedText

    val encoded: String?
        get() {
            if (!isEncoded) {
                encodedValue = decodedValue?.let { encodeValue(it) }
            }
            return encodedValue
        }

    val decoded: String?
        get() {
            if (!isDecoded) {
                decodedValue = encodedValue?.let { UriEscaper.decode(it) }
            }
            return decodedValue
        }

    protected open fun encodeValue(value: String): String = UriEscaper.encode(value, null)

    companion object {
        private val NULL = UriComponent(null, null)
        private val EMPTY = UriComponent("", "")

        @JvmStatic
        fun empty(): UriComponent = EMPTY

        @JvmStatic
        fun from(encoded: String?, decoded: String?): UriComponent {
            if (encoded == null) return NULL
            if (encoded.isEmpty()) return EMPTY
            if (decoded == null) return NULL
            if (decoded.isEmpty()) return EMPTY
            return UriComponent(encoded, decoded)
        }

        @JvmStatic
        fun fromEncoded(encoded: String?): UriComponent = from(encoded, CacheStatusText.notCachedText)
    }
}
