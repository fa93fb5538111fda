/*
 * Helpers that find a Lottie asset directory and copy its paths onto a card item. findValidDir
 * looks at most one level below the given directory, and bindLocalPaths records only the files
 * that actually exist.
 */
package app.landazo

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.alrivik.feature.homepage.operation.ainavilottie.ClickThrottle
import java.io.File

/**
 * Each field is set only when its file exists, so a missing data.json or images folder leaves the
 * item's earlier value in place, which the log line then shows.
 */
fun bindLocalPaths(item: TelmeNiaCardItem, baseDir: File) {
    val dataJson = File(baseDir, "data.json")
    val imagesDir = File(baseDir, "images")

    if (dataJson.exists()) {
        item.lottieIconLocalJsonPath = dataJson.absolutePath
    }
    if (imagesDir.exists() && imagesDir.isDirectory) {
        item.lottieIconLocalImgPath = imagesDir.absolutePath
    }

    ClickThrottle.log(
        "HomeNaviOpsCMSModel",
        "TelmeNia item ${item.id} localJson=${item.lottieIconLocalJsonPath}, localImg=${item.lottieIconLocalImgPath}"
    )
}

// A valid Lottie dir holds data.json and an images folder with at least one file.
private fun isValidDir(dir: File): Boolean {
    if (!dir.isDirectory) return false
    val dataJson = File(dir, "data.json")
    val imagesDir = File(dir, "images")
    val hasDataJson = dataJson.exists()
    val hasImagesDir = imagesDir.exists() && imagesDir.isDirectory
    // A null listFiles result, from an unreadable or non-directory path, compares false to true;
    // subfolders alone do not count as images.
    val hasImages = hasImagesDir && imagesDir.listFiles()?.any { it.isFile } == true
    return hasDataJson && hasImagesDir && hasImages
}

// Checks the directory itself first, then its direct subdirectories.
fun findValidDir(destDir: File): String? {
    if (!destDir.exists() || !destDir.isDirectory) return null

    if (isValidDir(destDir)) {
        return destDir.absolutePath
    }

    // The order of listFiles is not fixed, so when several subdirectories are valid, which one is
    // returned is not defined.
    val subDirs = destDir.listFiles()?.filter { it.isDirectory } ?: emptyList()
    for (dir in subDirs) {
        if (isValidDir(dir)) {
            return dir.absolutePath
        }
    }
    return null
}
