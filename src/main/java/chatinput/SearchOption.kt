package chatinput

/** The query an input command sends: its text and, when it asks about a picture, that image. */
data class SearchOption(
    val text: String,
    val image: ImageAttachment? = null,
)
