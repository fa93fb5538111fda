package com.alrivik.aiuploader.fileupload.factory

// Other names the chat input uses for the suggestion types.

/** A suggestion list (see [ImageSug]). */
typealias SugResult = ImageSug

/** A suggestion list (see [ImageSug]). */
typealias UploadResult = ImageSug

/** A suggestion list (see [ImageSug]). */
typealias UploadSugResult = ImageSug

/** A suggestion list (see [ImageSug]). */
typealias UploadSugState = ImageSug

/** One suggestion (see [ImageSugItem]). */
typealias SugItem = ImageSugItem

/** One suggestion (see [ImageSugItem]). */
typealias UploadSugItem = ImageSugItem

/** One suggestion (see [ImageSugItem]). */
typealias UploadFile = ImageSugItem

/** One suggestion (see [ImageSugItem]). */
typealias FileUploadTask = ImageSugItem

/** One suggestion (see [ImageSugItem]). */
typealias BindProgressDialog = ImageSugItem
