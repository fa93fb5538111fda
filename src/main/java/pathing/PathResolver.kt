package pathing

import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

/** Turns a file path into the absolute, canonical path of the file it names. */
class PathResolver {

    fun resolve(path: Path): Path = SystemFileSystem.resolve(path)

    companion object {
        val shared: PathResolver = PathResolver()
    }
}
