package com.alrivik.chat_native.input.brarelor.component.file

import com.alrivik.aiuploader.fileupload.factory.ImageSug as UploadResult
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem
import functional.Callback2

/** Loads the suggestions for picked files (for example questions about an image). */
interface FileSugModel {
    /** Loads suggestions for [fileItems]; [callback] gets the result once it is there. */
    fun loadSug(fileItems: List<SearchFileItem>, callback: Callback2<in UploadResult, Unit>)
}
