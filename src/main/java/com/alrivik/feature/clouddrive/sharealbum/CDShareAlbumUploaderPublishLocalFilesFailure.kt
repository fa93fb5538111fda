/*
 * Reports a failed local-file publish by passing failCode to onResult.
 */
package com.alrivik.feature.clouddrive.sharealbum

private suspend inline fun CDShareAlbumUploader.cdShareAlbumUploaderPublishLocalFilesFailure(
    noinline onResult: (Int) -> Unit, failCode: Int
){
    onResult.invoke(failCode)
}
