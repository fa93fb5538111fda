/*
 * Creates a requested directory path beneath a fixed root and refuses any path that leaves the
 * root. prepareDirectory walks the path under the requested names. It hands the whole path to
 * createDirectoryChain as soon as a segment is a regular file or cannot be made in a writable
 * parent. createDirectoryChain rebuilds the path from the root, using a numbered sibling wherever
 * a segment is taken, and reports each requested path that ended up elsewhere. That walk accepts a
 * directory only after ensureInsideRoot confirms it resolves inside the canonical root.
 */
package app.util.sort

import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.uc.framework.fileupdown.download.DownloadLog
import java.io.File
import kotlin.io.normalize
import kotlin.io.relativeTo

class DirectoryManager(private val rootDir: File) {
    private val log = DownloadLog.createLogger("DownloadDirectory")

    data class Result(val directory: File, val changed: List<DirectoryPair>)
    /**
     * original is spelled with the requested names; actual is the directory created or reused in
     * its place.
     */
    data class DirectoryPair(val original: File, val actual: File) {
        override fun toString(): String = "Directory(original=$original, actual=$actual)"
    }

    // Creates the directory chain below the root; a segment that is taken by something
    // other than a directory is replaced by the first usable "name(n)" sibling
    fun createDirectoryChain(directory: File): Result? {
        val inputDir = directory.absoluteFile.normalize()

        // start from top
        var rootDir: File? = rootDir
        // The root must already be absolute and normalized, or the prefix test and relativeTo
        // would not line up with inputDir; from here the local rootDir shadows the field and
        // tracks the deepest directory actually obtained.
        if (rootDir == null || rootDir != rootDir.absoluteFile.normalize()) return null

        // The appended separator keeps a sibling such as /r2 from passing as a child of /r.
        if (inputDir != rootDir && !inputDir.path.startsWith(rootDir!!.path + File.separator)) return null

        if (!rootDir.isDirectory && !rootDir.mkdirs()) return null

        val changed = mutableListOf<DirectoryPair>()
        if (inputDir != rootDir) {
            // inputParentDir follows the requested names and rootDir the actual ones, so the two
            // drift apart once a segment is renamed.
            var inputParentDir = rootDir
            val dirs = inputDir.relativeTo(rootDir).path.split(File.separatorChar)
            for (dir in dirs) {
                val nDir = File(inputParentDir, dir)
                var usableDir: File? = null
                // Tries the plain name, then name(1) to name(1000), under the actual parent.
                // Example: /r/a is a file and /r/a(1) is absent, so a(1) is created and (/r/a,
                // /r/a(1)) recorded. Segment b then becomes /r/a(1)/b, recorded against /r/a/b.
                for ((i, name) in (Array(1001) { number -> if (number == 0) dir else "$dir($number)" }).withIndex()) {
                    val child = File(rootDir!!, name)
                    // use lstat to detect symlink
                    val stat = try { Os.lstat(child.path) } catch (e: ErrnoException) {
                        // A missing or permission-denied entry is treated as free and creation is
                        // attempted; any other stat error ends the search with no directory.
                        if (e.errno == OsConstants.ENOENT || e.errno == OsConstants.EACCES) null
                        else {
                            log.logErrorMsg("directoryStatFailed", e.toString(), "path", child.path)
                            break
                        }
                    }
                    if (stat != null) {
                        // a symlink under the original name is not usable
                        if (OsConstants.S_ISLNK(stat.st_mode) && i == 0) break
                        // Under lstat a symlink is not a directory, so numbered symlinks, files
                        // and devices all move on to the next suffix.
                        if (!OsConstants.S_ISDIR(stat.st_mode)) continue
                        // An existing directory is reused only if it resolves inside the root;
                        // otherwise usableDir stays null and the call fails.
                        usableDir = ensureInsideRoot(child)
                    } else {
                        try {
                            Os.mkdir(child.path, 511 /* rwxrwxrwx */)
                            usableDir = ensureInsideRoot(child)
                        } catch (e: ErrnoException) {
                            if (e.errno == OsConstants.EEXIST || e.errno == OsConstants.EACCES) {
                                // The entry is rechecked in case it appeared concurrently;
                                // otherwise EEXIST or a writable parent tries the next suffix,
                                // while EACCES under an unwritable parent logs and fails.
                                if (child.isDirectory) usableDir = ensureInsideRoot(child)
                                else if (e.errno != OsConstants.EACCES || rootDir!!.canWrite()) continue
                                else log.logErrorMsg("directoryCreateFailed", e.toString(), "path", child.path)
                            } else log.logErrorMsg("directoryCreateFailed", e.toString(), "path", child.path)
                        }
                    }
                    rootDir = usableDir
                    break
                }
                val targetDir = usableDir
                // failed to find usable directory
                if (targetDir == null) return null
                // Later segments placed under a renamed parent are recorded too, since their
                // requested path differs.
                if (nDir != targetDir) changed.add(DirectoryPair(nDir, targetDir))

                rootDir = targetDir
                inputParentDir = nDir
            }
        }

        if (rootDir != null) return Result(rootDir, changed)

        return null
    }

    /**
     * Re-appends the relative path to the canonical root; the directory passes only if its own
     * canonical path equals that, so no segment in between resolves elsewhere. Returns the
     * directory unchanged, or null.
     */
    private fun ensureInsideRoot(directory: File): File? {
        val rootTarget = File(rootDir.canonicalFile, directory.relativeTo(rootDir).path)
        // ensure symlink is inside rootDir
        return if (directory.canonicalFile == rootTarget) directory else null
    }

    // Creates the directories below the root as they are; falls back to
    // createDirectoryChain when a segment is taken or cannot be created
    fun prepareDirectory(directory: File): Result? {
        // The root is neither checked nor created here, and the root itself or a path outside it
        // returns null.
        val inputDir = directory.absoluteFile.normalize()
        var rootDir: File = rootDir
        if (inputDir != rootDir && inputDir.path.startsWith(rootDir.path + File.separator)) {
            val dirs = inputDir.relativeTo(rootDir).path.split(File.separatorChar)
            for (dir in dirs) {
                val nDir = File(rootDir, dir)

                // use Os.lstat to detect symlink
                val stat = try { Os.lstat(nDir.path) } catch (e: ErrnoException) {
                    if (e.errno == OsConstants.ENOENT || e.errno == OsConstants.EACCES) null
                    else {
                        log.logErrorMsg("directoryStatFailed", e.toString(), "path", nDir.path)
                        break
                    }
                }
                if (stat != null) {
                    // A regular file under the requested name restarts the whole input through the
                    // renaming walk; any other non-directory, such as a symlink, stops with null.
                    if (OsConstants.S_ISREG(stat.st_mode)) {
                        return createDirectoryChain(inputDir)
                    } else if (!OsConstants.S_ISDIR(stat.st_mode)) break
                } else {
                    try {
                        Os.mkdir(nDir.path, 511 /* rwxrwxrwx */)
                    } catch (e: ErrnoException) {
                        // A directory that exists despite the mkdir error is entered as is.
                        if (!nDir.isDirectory) {
                            if (e.errno == OsConstants.EEXIST) {
                                return createDirectoryChain(inputDir)
                            } else if (e.errno == OsConstants.EACCES) {
                                // EACCES falls back to renaming only when the parent exists and is
                                // writable.
                                val prevDir = nDir.parentFile
                                if (prevDir?.canWrite() != true) {
                                    log.logErrorMsg("directoryCreateFailed", e.toString(), "path", nDir.path)
                                    break
                                }
                                return createDirectoryChain(inputDir)
                            }
                            log.logErrorMsg("directoryCreateFailed", e.toString(), "path", nDir.path)
                            break
                        }
                    }
                }
                // inputDir is reached only if no segment broke out of the loop.
                rootDir = nDir
            }
            // Every segment was walked without a break: the directory is ready under its own name.
            if (rootDir == inputDir) return Result(rootDir, emptyList())
        }
        return null
    }
}
