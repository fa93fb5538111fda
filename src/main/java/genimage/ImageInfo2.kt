package genimage

/**
 * One image of an AI image-generation result, as the result cards hand it to the preview and to
 * a new generation request: the full [url], its [width] and [height], the service's [id] and
 * [seed], the thumbnail and display-thumbnail urls, the resized copy, the reference image the
 * generation started from ([referImgUrl]) and the source [image] of the card.
 */
data class ImageInfo2(
    val url: String = "",
    val thumbnails: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val id: String = "",
    val seed: Long? = null,
    val displayThumb: String = "",
    val referImgUrl: String = "",
    val resizeImageUrl: String = "",
    val image: String = "",
)
