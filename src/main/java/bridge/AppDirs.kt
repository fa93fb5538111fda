package bridge

import appcontext.AppContextHolder
import java.io.File

/** The app's own folders for the shared code: [dirFor] names a folder under the app's files dir. */
class AppDirs private constructor() {

    /** The folder [sub] under the app's files dir, as a path ending in "/". */
    fun dirFor(sub: String): String = File(AppContextHolder.getContext().filesDir, sub).path + "/"

    companion object {
        @JvmStatic
        val instance = AppDirs()
    }
}
