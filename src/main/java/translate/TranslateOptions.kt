package translate

/**
 * The two translate entries that the search page's select popup offers: translating a picture and
 * translating a file, each with its title and the name of its icon image.
 */
data class TranslateOptions(
    val pictureTitle: String,
    val pictureIcon: String,
    val fileTitle: String,
    val fileIcon: String,
)
