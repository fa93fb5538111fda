/*
 * File details copied into open-file events, with the size kept as a string.
 */
package rallevio

data class RalleVioFileStatFileInfo(
    val fileName: String,
    val fileExt: String,
    val fileType: String,
    val fileSize: String,
)
