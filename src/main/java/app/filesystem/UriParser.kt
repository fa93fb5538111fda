package app.filesystem

import kotlinx.io.files.FileSystem
import kotlinx.io.files.SystemFileSystem

/** The file system the paths made by [UriFactory] are read from. */
object UriParser {

    val system: FileSystem get() = SystemFileSystem
}
