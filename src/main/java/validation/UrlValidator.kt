package validation

/**
 * Tells network urls from local paths (an image given as a url is downloaded, a path is read from
 * disk), and the file name at the end of a path or url.
 */
object UrlValidator {

    /** Whether [text] is an http(s) url. */
    @JvmStatic
    fun isNetUrl(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        val s = text.trim()
        return s.startsWith("http://", ignoreCase = true) || s.startsWith("https://", ignoreCase = true)
    }

    /** Whether [text] is a url (an http(s) url), as opposed to a local path. */
    @JvmStatic
    fun isValid(text: String?): Boolean = isNetUrl(text)

    /** The last segment of [path] (without a url's query or fragment); "" for none. */
    @JvmStatic
    fun fileNameOf(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        var p = path
        val cut = p.indexOfAny(charArrayOf('?', '#'))
        if (cut >= 0 && isNetUrl(p)) p = p.substring(0, cut)
        return p.trimEnd('/').substringAfterLast('/')
    }
}
