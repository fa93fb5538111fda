package filesystem

import okio.Path
import okio.Path.Companion.toPath

/** Turns the local path strings the upload code keeps into file system paths. */
object QcWebServiceLazyImpl {

    @JvmStatic
    fun toPath(path: String): Path = path.toPath()
}
