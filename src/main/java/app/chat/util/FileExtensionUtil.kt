package app.chat.util

/**
 * Reads the extension of a file path or url: the lower-case text after the last dot of the last
 * path segment (query and fragment left out), or "" when there is none.
 */
object FileExtensionUtil {

    val instance: FileExtensionUtil
        get() = this

    fun getFileExtension(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val end = path.indexOfAny(charArrayOf('?', '#')).let { if (it < 0) path.length else it }
        val clean = path.substring(0, end)
        val name = clean.substring(clean.lastIndexOf('/') + 1)
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return ""
        return name.substring(dot + 1).lowercase()
    }
}
