package uploadbridge

/** Picks up a chat upload task again by its id, reporting to the callback. */
interface UploadResumer {
    fun resumeUpload(taskId: String, callback: UploadCallback)
}
