package m71

import com.alrivik.filepicker.PickedFile

/** Hears of a file the user picked to attach to the chat input. */
interface UploadEventListener {
    fun onFileSelected(event: PickedFile)
}
