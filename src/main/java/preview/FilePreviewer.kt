package preview

import imagegen.ImageGenRequest
import imagegen.ImageGenRequestParams

/**
 * What the host does for the chat's image / video generation cards (set once through
 * ImageGenHub.setDelegate): re-generate from an image, submit a video's publish or re-generate
 * request, and open the preview of generated images.
 */
interface FilePreviewer {
    fun addRequest(params: ImageGenRequest.Params)

    fun submit(builder: ImageGenRequestParams.Builder)

    fun submit(input: ImageGenRequestParams.Input)

    fun openPreview(preview: ImageGenRequest.Preview)
}
