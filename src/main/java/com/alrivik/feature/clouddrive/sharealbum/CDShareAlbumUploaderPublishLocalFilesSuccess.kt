/*
 * Reports a successful local-file publish by passing 0 to onResult.
 */
package com.alrivik.feature.clouddrive.sharealbum

private suspend inline fun CDShareAlbumUploader.cdShareAlbumUploaderPublishLocalFilesSuccess(
    noinline onResult: (Int) -> Unit
){
    onResult.invoke(0)
}
