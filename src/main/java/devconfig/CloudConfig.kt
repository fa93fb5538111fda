package devconfig

import appcontext.AppContextHolder

/** Developer switches of the cloud drive; they take effect only in a debuggable build. */
object CloudConfig {
    /**
     * Whether the developer setting that makes sign-in deadlines follow the local clock may
     * apply: only in a debuggable build.
     */
    @JvmStatic
    val useLocalTime: Boolean
        get() = AppContextHolder.isDebug
}
