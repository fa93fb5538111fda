/*
 * Turns a JSON reply into a boolean from its "same_account" field and passes it to the wrapped
 * callback through a CallbackRunnable.
 */
package com.alrivik.feature.deeplink.handler

import android.text.TextUtils
import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONException
import org.json.JSONObject

class SameAccountCallback(private val callback: ValueCallback<Boolean?>) :
    ValueCallback<String?>
{
    override fun onReceiveValue(value: String?) {
        var isSameAccount = false
        // A null or empty value, malformed JSON, or a missing key all leave the result false.
        if (!TextUtils.isEmpty(value)) {
            var json: JSONObject? = null
            json = try {
                JSONObject(value)
            } catch (e: JSONException) {
                null
            }
            if (json != null) {
                isSameAccount = json.optBoolean("same_account")
            }
        }
        val finalIsSameAccount = isSameAccount
        // The result is delivered through ThreadManager.post(ThreadManager.THREAD_UI, …), not on the thread that
        // received the value.
        ThreadManager.post(ThreadManager.THREAD_UI, CallbackRunnable(callback, finalIsSameAccount))
    }
}
