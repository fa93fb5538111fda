package platform

import app.bridge4.AppContextHolder
import java.io.File

/** Directories of the app's private storage. */
object StoragePaths {

    /** The directory [name] under the app's files directory, created when missing. */
    fun appDir(name: String): String {
        val dir = File(AppContextHolder.getAppContext().filesDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
