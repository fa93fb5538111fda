package app.lazy

import app.cache.Uri2
import app.uri.UriComponent
import app.uri.UriPathPart

/**
 * A URI of the form scheme://authority/path?query#fragment, built by Uri2.UriBuilder. The string
 * form uses the encoded parts; a null part is left out.
 */
class HierarchicalUri(
    override val scheme: String?,
    private val authority: UriComponent?,
    private val path: UriPathPart?,
    private val queryPart: UriComponent?,
    private val fragment: UriComponent?
) : Uri2 {

    override val pathSegments: List<String>
        get() = path?.segments ?: emptyList()

    override val isAbsolute: Boolean
        get() = scheme != null

    /** The encoded query, as the query helpers of Uri2 expect it. */
    override val query: String?
        get() = queryPart?.encoded

    override val isOpaque: Boolean
        get() = false

    override fun compareTo(other: Uri2): Int = toString().compareTo(other.toString())

    override fun equals(other: Any?): Boolean = other is Uri2 && toString() == other.toString()

    override fun hashCode(): Int = toString().hashCode()

    override fun toString(): String {
        val builder = StringBuilder()
        if (scheme != null) {
            builder.append(scheme).append(':')
        }
        authority?.encoded?.let { builder.append("//").append(it) }
        path?.encoded?.let { builder.append(it) }
        query?.let { builder.append('?').append(it) }
        fragment?.encoded?.let { builder.append('#').append(it) }
        return builder.toString()
    }
}
