package m71

/** The chat input's attachment picker asks its host to open it and tells when it closed. */
interface PickerCallback {
    /** Opens the picker; [isRegen] when the user picks again for a regenerated answer. */
    fun openAttachmentPicker(isRegen: Boolean)

    fun onPickerDismiss()
}
