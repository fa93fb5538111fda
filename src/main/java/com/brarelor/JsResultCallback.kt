/*
 * Maps a JS API result onto the save-style callback: success only when the status is OK, always
 * with a null Uri and a false flag.
 */
package com.brarelor

import android.net.Uri

import com.uc.base.jssdk.JSApiResult

import jsapi.JsApiCallback

class JsResultCallback(
    private val callback: (Boolean, Uri?, Boolean) -> Unit
) : JsApiCallback {
    override fun onResult(jsApiResult: JSApiResult?) {
        // A null result gives a null status, which takes the failure branch.
        val status = jsApiResult?.status
        if (status == JSApiResult.JsResultStatus.OK) {
            callback.invoke(true, null, false)
        } else {
            callback.invoke(false, null, false)
        }
    }
}
