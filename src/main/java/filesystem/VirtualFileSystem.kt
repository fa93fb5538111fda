package filesystem

import kotlinx.io.files.FileSystem
import kotlinx.io.files.SystemFileSystem

/** The file systems the shared (KMP) code reads paths from. */
object VirtualFileSystem {

    /** The device's own files. */
    val SYSTEM: FileSystem get() = SystemFileSystem
}
