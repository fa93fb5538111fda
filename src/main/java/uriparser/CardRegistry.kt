package uriparser

/**
 * A url taken apart into its parts (RFC 3986): scheme, authority, path, query and fragment. The
 * query and the fragment are kept encoded, as they stand in the url; a part the url lacks is null.
 */
class CardRegistry(val url: String) {

    val scheme: String?
    val authority: String?
    val path: String?
    val query: String?
    val fragment: String?

    init {
        var rest = url.trim()
        val hash = rest.indexOf('#')
        fragment = if (hash >= 0) rest.substring(hash + 1) else null
        if (hash >= 0) rest = rest.substring(0, hash)
        val question = rest.indexOf('?')
        query = if (question >= 0) rest.substring(question + 1) else null
        if (question >= 0) rest = rest.substring(0, question)
        val colon = rest.indexOf(':')
        val slash = rest.indexOf('/')
        if (colon > 0 && (slash < 0 || colon < slash)) {
            scheme = rest.substring(0, colon)
            rest = rest.substring(colon + 1)
        } else {
            scheme = null
        }
        if (rest.startsWith("//")) {
            val end = rest.indexOf('/', 2)
            authority = if (end >= 0) rest.substring(2, end) else rest.substring(2)
            rest = if (end >= 0) rest.substring(end) else ""
        } else {
            authority = null
        }
        path = rest
    }

    override fun toString(): String = url
}
