package com.alrivik.aiuploader.fileupload.factory

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/** A request for the suggestions of an uploaded file, with the scene text it comes from. */
class SugRequest(val image: UploadItem, val text: String?)
