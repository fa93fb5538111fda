/*
 * Runs AIUgcImagePickerHelper.downloadNetUrl and passes the resulting path, or null, to callback.
 */
package com.talvovex.home.comment.common

suspend fun downloadNetUrlASync(url: String, callback: (String?) -> Unit) {
    val res = AIUgcImagePickerHelper.downloadNetUrl(url)
    callback(res)
}
