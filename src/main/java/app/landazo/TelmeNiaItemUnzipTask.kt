/*
 * Resolves one item's lottieIcon path under rootDir to a Lottie asset directory and binds that
 * directory's files to the item. The path may name a directory, which is used as it is, or a zip,
 * which is extracted into a sibling folder unless an earlier extraction there is already valid.
 * Any other file type, a missing file or a path outside rootDir makes the task log and return with
 * the item unchanged. A semaphore permit is taken only once the icon is known to be non-empty. The
 * finally block releases that permit only if it was taken, and it always counts the latch down,
 * which TelmeNiaFiller depends on to stop waiting.
 */
package app.landazo

import app.archive.ZipArchiver
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.alrivik.feature.homepage.operation.ainavilottie.ClickThrottle
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

class TelmeNiaItemUnzipTask(
    val item: TelmeNiaCardItem,
    val semaphore: Semaphore,
    val rootDir: File,
    val latch: CountDownLatch
) : Runnable {

    override fun run() {
        // Tracks whether a permit was taken, because the empty-icon return happens before acquire
        // and must not release a permit it never took.
        var acquired = false
        try {
            try {
                // A null or whitespace-only icon trims to empty and is skipped without using a
                // permit.
                val icon = item.lottieIcon?.trim().orEmpty()
                if (icon.isEmpty()) {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia item ${item.id} lottieIcon empty, skip"
                    )
                    return
                }

                // Blocks until one of the permits shared by all tasks of the same fill call is
                // free.
                semaphore.acquire()
                acquired = true
                val iconFile = File(rootDir, icon)
                ClickThrottle.log(
                    "HomeNaviOpsCMSModel",
                    "TelmeNia item ${item.id} icon=$icon, iconFile=${iconFile.absolutePath}, " +
                            "exists=${iconFile.exists()}, isDir=${iconFile.isDirectory}, isFile=${iconFile.isFile}"
                )

                // The check uses canonical paths, so an icon such as "../x" that resolves outside
                // rootDir is rejected before anything is read or extracted.
                if (!isInside(rootDir, iconFile)) {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia iconFile outside rootDir for item ${item.id}, path=${iconFile.absolutePath}"
                    )
                    return
                }

                if (!iconFile.exists()) {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia iconFile not exist for item ${item.id}, path=${iconFile.absolutePath}"
                    )
                    return
                }

                // There are three cases: a directory is used directly, a file ending in .zip in
                // any letter case is extracted or reused, and anything else ends the task.
                val targetDir: File = if (iconFile.isDirectory) {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia item ${item.id} iconFile is directory, use directly"
                    )
                    iconFile
                } else if (iconFile.isFile && iconFile.name.endsWith(".zip", ignoreCase = true)) {
                    // "a.zip" gives baseName "a", so it unpacks beside the zip into a sibling folder "a".
                    val baseName = iconFile.name.dropLast(".zip".length)
                    val childDestDir = File(iconFile.parentFile, baseName)
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia item ${item.id} iconFile is zip, " +
                                "baseName=$baseName, childDestDir=${childDestDir.absolutePath}"
                    )

                    // If the folder, or one of its direct subfolders, already holds data.json and
                    // a non-empty images folder, extraction is skipped and that folder is reused.
                    val existingValid = findValidDir(childDestDir)
                    if (existingValid != null) {
                        ClickThrottle.log(
                            "HomeNaviOpsCMSModel",
                            "TelmeNia item ${item.id} childDestDir already valid, skip unzip, use cached=$existingValid"
                        )
                        File(existingValid)
                    } else {
                        // mkdirs runs only when the folder is missing; if it fails, the item is
                        // left unfilled.
                        if (!childDestDir.exists() && !childDestDir.mkdirs()) {
                            ClickThrottle.log(
                                "HomeNaviOpsCMSModel",
                                "TelmeNia item ${item.id} failed to create child dir: ${childDestDir.absolutePath}"
                            )
                            return
                        }
                        try {
                            val start = System.currentTimeMillis()
                            ZipArchiver.extractAll(
                                iconFile.absolutePath,
                                childDestDir.absolutePath
                            )
                            ClickThrottle.log(
                                "HomeNaviOpsCMSModel",
                                "TelmeNia item ${item.id} child zip unzip done, " +
                                        "cost=${System.currentTimeMillis() - start} ms, dest=${childDestDir.absolutePath}"
                            )
                        } catch (e: Exception) {
                            ClickThrottle.log(
                                "HomeNaviOpsCMSModel",
                                "TelmeNia item ${item.id} child unzip failed, zip=${iconFile.absolutePath}, e=$e"
                            )
                            return
                        }
                        // The folder itself is returned instead of a subfolder, because
                        // findValidDir below also finds a zip whose contents sit inside one
                        // top-level folder.
                        childDestDir
                    }
                } else {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia item ${item.id} iconFile is not dir/zip, path=${iconFile.absolutePath}"
                    )
                    return
                }

                // Applies to every case above, so a directory icon may also resolve to one of its
                // direct subfolders.
                val validDirPath = findValidDir(targetDir)
                ClickThrottle.log(
                    "HomeNaviOpsCMSModel",
                    "TelmeNia item ${item.id} validDirPath=$validDirPath for targetDir=${targetDir.absolutePath}"
                )

                if (validDirPath != null) {
                    bindLocalPaths(item, File(validDirPath))
                } else {
                    ClickThrottle.log(
                        "HomeNaviOpsCMSModel",
                        "TelmeNia no valid lottie dir for item=${item.id}, dir=${targetDir.absolutePath}"
                    )
                }

            } catch (e: Exception) {
                ClickThrottle.log(
                    "HomeNaviOpsCMSModel",
                    "TelmeNia fillItemsFromRootDir item error: $e"
                )
            }
        } finally {
            // The permit is released before countDown, so by the time the last count lets the
            // waiting thread continue, every permit has already been returned.
            if (acquired) semaphore.release()
            latch.countDown()
        }
    }

    /**
     * The equality test lets an icon that resolves to rootDir itself, such as ".", count as
     * inside. The appended separator means "/a/bc" does not count as inside "/a/b", while "/a/b/c"
     * does.
     */
    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }
}
