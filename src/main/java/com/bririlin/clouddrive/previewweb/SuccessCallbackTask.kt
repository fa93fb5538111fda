/*
 * When invoked, delivers a successful fetch result by calling onPreviewUrl with the stored address
 * and file name.
 */
package com.bririlin.clouddrive.previewweb

class SuccessCallbackTask(
    private val callback: PreViewWebUrlFetcher.FetchCallback,
    private val previewUrl: String,
    private val fileName: String
) :
    Function0<Unit> {
    override fun invoke() {
        callback.onPreviewUrl(this.previewUrl, this.fileName)
    }
}
