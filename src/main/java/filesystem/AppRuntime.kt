package filesystem

import okio.Path

/**
 * The file system the asset uploads read local files through: the device's own disk.
 */
object AppRuntime {

    @JvmStatic
    val fileSystem: LocalFileSystem = LocalFileSystem()

    /** Reads file facts from the device's disk. */
    class LocalFileSystem internal constructor() {
        /** The facts of the file at [path], or null when nothing stands there. */
        fun metadataOrNull(path: Path): FileMetadata? {
            val file = path.toFile()
            if (!file.exists()) return null
            return FileMetadata(size = if (file.isFile) file.length() else 0L)
        }
    }

    /** What [LocalFileSystem.metadataOrNull] found: size is in bytes (0 for a folder). */
    class FileMetadata(val size: Long)
}
