package imagegen

import android.view.View
import genimage.ImageInfo2

/**
 * Requests the image generation cards hand to the host through [ImageGenHub].
 */
sealed class ImageGenRequest {

    /**
     * Open a generated image of card [cardId] for further work: [images] holds the tapped image,
     * [allImages] the urls of every image of the card, [index] the tapped one's place, and
     * [anchor] the view it was tapped on.
     */
    data class Params(
        val cardId: String,
        val images: List<ImageInfo2>,
        val allImages: List<String>,
        val index: Int,
        val anchor: View,
    ) : ImageGenRequest()

    /**
     * Open the preview of a card's generated [images] at [position], with the [prompt] and
     * [styleTags] they were generated from; [anchor] is the card's image list.
     */
    data class Preview(
        val prompt: String,
        val images: List<ImageInfo2>,
        val styleTags: List<String>,
        val position: Int,
        val anchor: View,
    ) : ImageGenRequest()
}
