package upload

/** A window that starts an upload when its content asks for one, with the content's settings. */
interface UploadHost {
    fun onUploadRequested(config: Any)
}
