package app.filesystem

import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

/** Paths of the shared (KMP) code's files: a path string as a [Path], and directories made on demand. */
object UriFactory {

    fun parse(path: String): Path = Path(path)

    /** Creates the directory [path] with its parents when it is not there yet. */
    fun ensureDir(path: String) {
        val dir = Path(path)
        if (!SystemFileSystem.exists(dir)) {
            SystemFileSystem.createDirectories(dir)
        }
    }
}
