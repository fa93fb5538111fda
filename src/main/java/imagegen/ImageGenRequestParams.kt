package imagegen

/**
 * Requests the video generation cards submit to the host through [ImageGenHub].
 */
sealed class ImageGenRequestParams {

    /**
     * Generate again from a finished video card: its [title], the recognised content of the
     * video ([recognizeResult]), the [result] text, the source [imageUrl], the [videoPrompt], the
     * [tags], and the video's [url] and [name].
     */
    data class Builder(
        val title: String,
        val recognizeResult: String,
        val result: String,
        val imageUrl: String,
        val videoPrompt: String,
        val tags: List<String>,
        val url: String,
        val name: String,
    ) : ImageGenRequestParams()

    /**
     * Open a finished generated video: the card's [spaceItem] data, the video's play [videoUrl]
     * and [downloadUrl], the cover the card loaded ([coverUrl]) and the result's own cover
     * ([coverInfoUrl]), the reference image urls, and the video's [videoId] and [name].
     */
    data class Input(
        val spaceItem: String,
        val videoUrl: String,
        val downloadUrl: String,
        val coverUrl: String,
        val coverInfoUrl: String,
        val refImages: List<String>,
        val videoId: String,
        val name: String,
    ) : ImageGenRequestParams()

    /**
     * Open a generated video in the preview window: the card's [SpaceItem] as [json], the video's
     * [videoId], [title], [cover] and [url], its [tags], the [source] tag, where the request came
     * [from] and the [pageType] handed on to publishing.
     */
    data class AddMorePageData(
        val json: String,
        val videoId: String,
        val title: String,
        val cover: String,
        val url: String,
        val tags: List<String>,
        val source: String?,
        val from: String,
        val pageType: String,
    ) : ImageGenRequestParams()
}
