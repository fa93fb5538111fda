package uploadlistener

/** Hears when the user confirms an input together with what was uploaded for it. */
interface UploadInputListener {
    /** [text] was confirmed; [uploadResult] is the result of the attached upload, if any. */
    fun onConfirm(text: String, uploadResult: Any?)
}
