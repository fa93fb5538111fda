package com.bririlin.kmp.base.utils

/**
 * Edits the query of URL strings: appends parameters, replaces one, and reads the parts of a URL.
 * Values are added as given; callers encode them first where needed.
 */
class UrlParamEditor private constructor() {

    companion object {

        /** For Java callers, which reach the editor through this field. */
        @JvmField
        val INSTANCE: Companion = this

        val instance: Companion
            get() = this

        /**
         * Appends `name=value` to the query of [url], after '?' or '&' as the URL needs. A blank
         * name adds nothing.
         */
        fun appendParam(url: String, name: String, value: String?): String {
            if (name.isEmpty()) return url
            val fragmentIndex = url.indexOf('#')
            val base = if (fragmentIndex >= 0) url.substring(0, fragmentIndex) else url
            val fragment = if (fragmentIndex >= 0) url.substring(fragmentIndex) else ""
            val separator = when {
                !base.contains('?') -> "?"
                base.endsWith("?") || base.endsWith("&") -> ""
                else -> "&"
            }
            return base + separator + name + "=" + (value ?: "") + fragment
        }

        /** The same as [appendParam]. */
        fun addParam(url: String, name: String, value: String?): String = appendParam(url, name, value)

        @JvmName("appendParamTo")
        fun String.appendParam(name: String, value: String?): String = appendParam(this, name, value)

        @JvmName("addParamTo")
        fun String.addParam(name: String, value: String?): String = appendParam(this, name, value)

        /**
         * Sets the parameter [name] of [url] to [value]: an existing one is replaced, a missing
         * one is appended.
         */
        fun setQueryParameter(url: String, name: String, value: String?): String {
            val queryStart = url.indexOf('?')
            if (queryStart < 0 || name.isEmpty()) return appendParam(url, name, value)
            val fragmentIndex = url.indexOf('#', queryStart)
            val queryEnd = if (fragmentIndex >= 0) fragmentIndex else url.length
            val query = url.substring(queryStart + 1, queryEnd)
            var replaced = false
            val parts = query.split('&').filter { it.isNotEmpty() }.map { part ->
                val key = part.substringBefore('=')
                if (key == name) {
                    replaced = true
                    name + "=" + (value ?: "")
                } else {
                    part
                }
            }
            if (!replaced) return appendParam(url, name, value)
            return url.substring(0, queryStart + 1) + parts.joinToString("&") + url.substring(queryEnd)
        }

        /** The host of [url], without scheme, port, path or query; "" when it has none. */
        fun extractHost(url: String?): String {
            if (url.isNullOrEmpty()) return ""
            val schemeEnd = url.indexOf("://")
            val start = if (schemeEnd >= 0) schemeEnd + 3 else 0
            var end = url.length
            for (c in charArrayOf('/', '?', '#')) {
                val i = url.indexOf(c, start)
                if (i in start until end) end = i
            }
            val authority = url.substring(start, end)
            return authority.substringAfterLast('@').substringBefore(':')
        }

        /** The scheme and authority of [url] (for example `https://host:8080`), without a path. */
        fun getBaseUrl(url: String): String {
            val schemeEnd = url.indexOf("://")
            require(schemeEnd > 0) { "not an absolute url: $url" }
            val start = schemeEnd + 3
            var end = url.length
            for (c in charArrayOf('/', '?', '#')) {
                val i = url.indexOf(c, start)
                if (i in start until end) end = i
            }
            return url.substring(0, end)
        }

        /** The path of [url], without scheme, host, query or fragment; "/" when it has none. */
        fun normalize(url: String): String {
            val schemeEnd = url.indexOf("://")
            val afterAuthority = if (schemeEnd >= 0) {
                val slash = url.indexOf('/', schemeEnd + 3)
                if (slash < 0) return "/"
                url.substring(slash)
            } else {
                url
            }
            val path = afterAuthority.substringBefore('?').substringBefore('#')
            return if (path.isEmpty()) "/" else path
        }
    }
}
