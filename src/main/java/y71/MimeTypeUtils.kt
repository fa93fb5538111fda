package y71

import android.webkit.MimeTypeMap

/** Mime types of files, told by their extension. */
object MimeTypeUtils {
    /** The mime type of the file at [path]; null when the path has no known extension. */
    fun getMimeType(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
