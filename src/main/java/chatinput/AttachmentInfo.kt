package chatinput

/** What a query carries besides its text: the images attached to it. */
data class AttachmentInfo(
    val images: List<ImageAttachment>? = null,
)
