package uri

import uriparser.CardRegistry
import java.net.URLDecoder
import java.net.URLEncoder

/** A url put together by [UriBuilder]; [toString] gives its text. */
class Uri private constructor(private val text: String) {

    override fun toString(): String = text

    /** Reads the query parameters of a parsed url; names and values come back decoded. */
    object UriQueryUtil {

        private fun pairs(uri: CardRegistry): List<Pair<String, String>> {
            val query = uri.query ?: return emptyList()
            if (query.isEmpty()) return emptyList()
            return query.split('&').filter { it.isNotEmpty() }.map { item ->
                val eq = item.indexOf('=')
                if (eq >= 0) decode(item.substring(0, eq)) to decode(item.substring(eq + 1))
                else decode(item) to ""
            }
        }

        /** The first value of the parameter, or null when the url does not have it. */
        fun getQueryParameter(uri: CardRegistry, name: String): String? =
            pairs(uri).firstOrNull { it.first == name }?.second

        /** Every value of the parameter, in order. */
        fun getQueryParameterValues(uri: CardRegistry, name: String): List<String> =
            pairs(uri).filter { it.first == name }.map { it.second }

        /** The names of the parameters, each once, in the order they first appear. */
        fun getQueryParameterNames(uri: CardRegistry): Set<String> =
            pairs(uri).mapTo(LinkedHashSet()) { it.first }
    }

    /** Puts a url together from its parts; query names and values are encoded as they are added. */
    class UriBuilder {
        private var scheme: String? = null
        private var authority: String? = null
        private var path: String? = null
        private var fragment: String? = null
        private val query = StringBuilder()

        fun setScheme(scheme: String?): UriBuilder = apply { this.scheme = scheme }

        fun setAuthority(authority: String?): UriBuilder = apply { this.authority = authority }

        fun setPath(path: String?): UriBuilder = apply { this.path = path }

        /** Sets the fragment, as it is to stand after '#'. */
        fun setFragment(fragment: String?): UriBuilder = apply { this.fragment = fragment }

        fun appendQueryParameter(name: String, value: String?): UriBuilder = apply {
            if (query.isNotEmpty()) query.append('&')
            query.append(encode(name)).append('=').append(encode(value ?: ""))
        }

        fun build(): Uri {
            val sb = StringBuilder()
            scheme?.takeIf { it.isNotEmpty() }?.let { sb.append(it).append(':') }
            authority?.let { sb.append("//").append(it) }
            path?.let {
                if (authority != null && it.isNotEmpty() && !it.startsWith("/")) sb.append('/')
                sb.append(it)
            }
            if (query.isNotEmpty()) sb.append('?').append(query)
            fragment?.takeIf { it.isNotEmpty() }?.let { sb.append('#').append(it) }
            return Uri(sb.toString())
        }
    }

    private companion object {
        fun encode(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

        fun decode(s: String): String = try {
            URLDecoder.decode(s, "UTF-8")
        } catch (e: IllegalArgumentException) {
            s
        }
    }
}
