package app.cache

import app.lazy.HierarchicalUri
import app.uri.UriComponent
import app.uri.UriPathPart

/**
 * Represents a URI reference.
 */
interface Uri2 : Comparable<Uri2> {
    /**
     * The scheme of this URI, or null if not present.
     */
    val scheme: String?

    /**
     * The path segments of this URI.
     */
    val pathSegments: List<String>

    /**
     * Returns true if this Uri is absolute.
     */
    val isAbsolute: Boolean

    /**
     * The query of this URI, or null if there is none.
     */
    val query: String?

    /**
     * True if this URI is not hierarchical.
     */
    val isOpaque: Boolean

    /**
     * Mutable URI builder; every setter returns this for chaining, and build() creates a new
     * HierarchicalUri each call.
     */
    class UriBuilder {
        private var scheme: String? = null
        private var authority: UriComponent? = null
        private var path: UriPathPart? = null
        private var queryPart: UriComponent? = null
        private var fragment: UriComponent? = null

        fun setAuthority(authority: String?): UriBuilder {
            this.authority = UriComponent.from(CacheStatusText.notCachedText, authority)
            return this
        }

        fun setPath(path: String?): UriBuilder {
            val notCached = CacheStatusText.notCachedText
            this.path = if (notCached == null) {
                UriPathPart.nullPart()
            } else if (notCached.length == 0) {
                UriPathPart.emptyPart()
            } else {
                UriPathPart(notCached, path)
            }
            return this
        }

        fun setScheme(scheme: String?): UriBuilder {
            this.scheme = scheme
            return this
        }

        /**
         * Encodes the key and value and then appends the parameter to the query
         * string.
         *
         * @param key   which will be encoded
         * @param value which will be encoded
         */
        fun appendQueryParameter(key: String, value: String?): UriBuilder {
            // Key and value are encoded separately; a null value is appended as the text null.
            val encodedParameter =
                UriEscaper.encode(key, null) + "=" + (if (value != null) UriEscaper.encode(value, null) else null)

            if (queryPart == null) {
                queryPart = UriComponent.fromEncoded(encodedParameter)
                return this
            }

            // New parameters join the existing query with '&', so "a=1" plus b, 2 gives "a=1&b=2".
            // A missing or empty old query keeps only the new parameter.
            val oldQuery = queryPart?.encoded
            if (oldQuery == null || oldQuery.length == 0) {
                queryPart = UriComponent.fromEncoded(encodedParameter)
            } else {
                queryPart = UriComponent.fromEncoded("$oldQuery&$encodedParameter")
            }
            return this
        }

        fun setFragment(fragment: String?): UriBuilder {
            this.fragment = UriComponent.from(CacheStatusText.notCachedText, fragment)
            return this
        }

        fun build(): Uri2 {
            var path = this.path
            // A missing or null path becomes the empty part, never null.
            if (path != null && path != UriPathPart.nullPart()) {
                //If the path is nonempty and is not absolute, but we're either absolute or have a filled-in authority
                //Then we need to prepend the path with the root so that it's not treated as if it were opaque.
                if (scheme != null || (authority != null && authority !== UriComponent.empty())) {
                    val pathString = if (path.isDecoded) path.decoded else path.encoded
                    // Only a nonempty path without a leading slash gets one, so "docs" with a
                    // scheme becomes "/docs".
                    if (pathString != null && pathString.length != 0 && !pathString.startsWith("/")) {
                        val newDecoded = if (path.isDecoded) "/" + path.decoded else CacheStatusText.notCachedText
                        val newEncoded = if (path.isEncoded) "/" + path.encoded else CacheStatusText.notCachedText
                        path = UriPathPart(newEncoded, newDecoded)
                    }
                }
            } else {
                path = UriPathPart.emptyPart()
            }

            return HierarchicalUri(scheme, authority, path, queryPart, fragment)
        }

        override fun toString(): String {
            return build().toString()
        }
    }

    companion object {
        init {
            // Builds the empty hierarchical URI when the companion is loaded
            HierarchicalUri(
                null,
                UriComponent.empty(),
                UriPathPart.emptyPart(),
                UriComponent.empty(),
                UriComponent.empty()
            )
        }
    }

    object UriQueryUtil {
        /**
         * Searches the query string for parameter values with the given key.
         *
         * @param key which will be encoded before matching
         * @throws UnsupportedOperationException if this isn't a hierarchical URI
         * @return a list of decoded values
         */
        @JvmStatic
        fun getQueryParameterValues(uri: Uri2, key: String): List<String> {
            // Opaque URIs are rejected before the query is read.
            if (uri.isOpaque) {
                throw UnsupportedOperationException("This isn't a hierarchical URI.")
            }

            val query: String = uri.query ?: return emptyList()

            val encodedKey: String
            try {
                // Any encoding failure is rethrown as AssertionError.
                encodedKey = UriEscaper.encode(key, null)
            } catch (e: Exception) {
                throw AssertionError(e)
            }

            val results = ArrayList<String>()
            var start = 0

            while (true) {
                // Each pair runs up to the next '&' or the end, and an '=' past that end belongs
                // to a later pair. For "a=1&b&a=2", key "a" gives ["1", "2"] and key "b" gives
                // [""].
                val nextAmpersand: Int = query.indexOf('&', start)
                val end = if (nextAmpersand != -1) nextAmpersand else query.length

                var separator: Int = query.indexOf('=', start)
                if (separator > end || separator == -1) {
                    separator = end
                }

                // Comparing lengths first means only whole names match, so "ab" never matches key
                // "a".
                if (separator - start == encodedKey.length &&
                    query.regionMatches(start, encodedKey, 0, encodedKey.length)
                ) {
                    if (separator == end) {
                        results.add("")
                    } else {
                        results.add(UriEscaper.decode(query.substring(separator + 1, end)))
                    }
                }

                if (nextAmpersand == -1) {
                    return results
                }
                start = nextAmpersand + 1
            }
        }

        /**
         * Returns the decoded names of the query parameters.
         *
         * @param uri the Uri to retrieve the query param names from
         */
        @JvmStatic
        fun getQueryParameterNames(uri: Uri2): Set<String> {
            if (uri.isOpaque) {
                throw UnsupportedOperationException("This isn't a hierarchical URI.")
            }

            val query: String = uri.query ?: return emptySet()

            // Insertion order keeps names in first-seen order and drops duplicates.
            val names: MutableSet<String> = LinkedHashSet()
            var start = 0
            do {
                var end: Int = query.indexOf('&', start)
                if (end == -1) {
                    end = query.length
                }

                var separator: Int = query.indexOf('=', start)
                if (separator > end || separator == -1) {
                    separator = end
                }

                val name: String = query.substring(start, separator)
                names.add(UriEscaper.decode(name))

                start = end + 1
            } while (start < query.length)
            return names
        }

        /**
         * Searches the query string for the first value with the given key.
         *
         * @param key which will be encoded before matching
         * @throws UnsupportedOperationException if this isn't a hierarchical URI
         * @return the decoded value or null if no parameter is found
         */
        @JvmStatic
        fun getQueryParameter(uri: Uri2, key: String): String? {
            // The null query is checked first, so an opaque URI without a query returns null
            // instead of throwing.
            val query: String = uri.query ?: return null
            if (uri.isOpaque) {
                throw UnsupportedOperationException("This isn't a hierarchical URI.")
            }

            val encodedKey: String = UriEscaper.encode(key, null)

            val length = query.length
            var start = 0

            while (true) {
                val nextAmpersand: Int = query.indexOf('&', start)
                val end = if (nextAmpersand != -1) nextAmpersand else length

                var separator: Int = query.indexOf('=', start)
                if (separator > end || separator == -1) {
                    separator = end
                }

                // The first matching pair wins, and later duplicates are never read.
                if (separator - start == encodedKey.length &&
                    query.regionMatches(start, encodedKey, 0, encodedKey.length)
                ) {
                    return if (separator == end) {
                        ""
                    } else {
                        UriEscaper.decode(query.substring(separator + 1, end), true, false)
                    }
                }

                if (nextAmpersand == -1) {
                    return null
                }
                start = nextAmpersand + 1
            }
        }
    }
}
