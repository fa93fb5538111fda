package upload

import uploader.RelayTaskPool

/** Reaches the task manager of the relay upload, to cancel an upload by its task id. */
class UploadCancelHelper private constructor() {

    fun getTaskManager(): RelayTaskPool.TaskManager = RelayTaskPool.instance.uploader

    companion object {
        @JvmStatic
        val instance: UploadCancelHelper by lazy { UploadCancelHelper() }
    }
}
