package app.model

import hostapi.TakePhotoService

/**
 * The chat's file picker as the host hands it out (host.HostServices.getTakePhotoService): picks
 * images (or files) and resumes with the picked items and their result code.
 */
interface ChatPickerService : TakePhotoService {

    suspend fun pickFiles(
        supportedImageTypes: Int,
        enableImagePicker: Boolean,
        source: String,
        maxFileCount: Int,
        chatParams: Map<String, String>?
    ): PickOriginResult
}
