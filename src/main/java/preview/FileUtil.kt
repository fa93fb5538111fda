package preview

import docpreview.FileTypeChecker

/**
 * File helpers of the web preview: the document kind of a local file (2: Markdown, which is not
 * shown in the web preview but handed to the local file opener).
 */
object FileUtil {

    @JvmStatic
    fun getFileType(fileName: String?): Int = FileTypeChecker.classify(fileName)
}
