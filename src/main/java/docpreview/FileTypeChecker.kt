package docpreview

import java.util.Locale

/**
 * The kind of a local document for the cloud drive's previews: [MARKDOWN] (2) for a Markdown
 * file, which the Markdown preview opens; [OTHER] (0) for anything else.
 */
object FileTypeChecker {

    const val OTHER = 0
    const val MARKDOWN = 2

    private val MARKDOWN_EXTENSIONS = setOf("md", "markdown", "mdown", "mkd")

    /** The kind by the extension of the file name (or path). */
    @JvmStatic
    fun classify(fileName: String?): Int {
        val name = fileName ?: return OTHER
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return OTHER
        val ext = name.substring(dot + 1).lowercase(Locale.ROOT)
        return if (ext in MARKDOWN_EXTENSIONS) MARKDOWN else OTHER
    }
}
