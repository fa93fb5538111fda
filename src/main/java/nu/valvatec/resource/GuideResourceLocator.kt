package nu.valvatec.resource

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import java.io.File

object GuideResourceLocator {

    /**
     * Each path is set only when its target exists; otherwise the item keeps whatever value it
     * already had.
     */
    fun bindLottieLocalPaths(item: TelmeNiaCardItem, baseDir: File) {
        val jsonFile = File(baseDir, "data.json")
        val imgDir = File(baseDir, "images")
        if (jsonFile.exists()) item.lottieIconLocalJsonPath = jsonFile.absolutePath
        if (imgDir.exists() && imgDir.isDirectory) item.lottieIconLocalImgPath = imgDir.absolutePath
    }

    // Returns destDir itself or its first direct subdirectory that holds a complete Lottie resource.
    fun findResourceDir(destDir: File): String? {
        if (!destDir.exists() || !destDir.isDirectory) return null
        if (isValidResourceDir(destDir)) return destDir.absolutePath
        // Searches only one level deep. The first valid subdirectory wins, in unsorted listFiles
        // order. A null listing is treated as no subdirectories.
        destDir.listFiles { f -> f.isDirectory }?.forEach { sub ->
            if (isValidResourceDir(sub)) return sub.absolutePath
        }
        return null
    }

    // A resource dir needs data.json and an images dir containing at least one file.
    private fun isValidResourceDir(dir: File): Boolean {
        if (!dir.isDirectory) return false
        val jsonFile = File(dir, "data.json")
        val imagesDir = File(dir, "images")
        return jsonFile.exists()
                && imagesDir.exists()
                && imagesDir.isDirectory
                && imagesDir.listFiles()?.any { it.isFile } == true
    }
}
