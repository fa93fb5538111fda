package env

import clouddrive.CloudDriveEnvironment

/** The cloud drive server environment that the chat's cloud drive cards request from. */
class AudioBinderInterface private constructor() {

    /** The current environment's name, as [CloudDriveEnvironment] keeps it ("prod" by default). */
    fun currentEnv(): String = CloudDriveEnvironment.instance.getCurrentEnv()

    companion object {
        @JvmStatic
        val instance: AudioBinderInterface by lazy { AudioBinderInterface() }
    }
}
