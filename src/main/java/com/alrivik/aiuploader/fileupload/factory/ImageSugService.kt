package com.alrivik.aiuploader.fileupload.factory

/** Gives the suggestions for an uploaded image or file. */
interface ImageSugService {

    suspend fun getSuggestions(sugRequest: SugRequest, tag: String?): ImageSug
}
