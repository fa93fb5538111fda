package uploadbridge

/** Hears how a chat upload task goes: its file list, each file's progress, and the outcome. */
interface UploadCallback {

    /** The files of the task, each with its progress so far, when the task starts or resumes. */
    fun onTaskList(list: List<UploadProgress>)

    fun onProgress(progress: UploadProgress)

    /** Every file finished and passed review. */
    fun onCompleted(taskId: String, resources: List<UploadResourceInfo>)

    /** The task failed; [resources] holds the files that did finish, or null. */
    fun onError(taskId: String, code: Int, errorMsg: String, resources: List<UploadResourceInfo>?)
}
