package com.talvovex.home.detail

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object ASDetailApiBridge {

    @JvmStatic
    fun recordTemplateReadCount(noteId: String?, requestCallBack: RequestCallBack<Any>?) {
        // Each call makes a new Main scope, so callbacks run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val result = AIStudioDataAPI.recordTemplateReadCount(noteId)
            // Only code 0 counts as success; any other code goes to onFailure with its msg. A null
            // response (no reply at all) fails with -1, the code the requests use for a failed call.
            if (result != null && result.code == 0) {
                requestCallBack?.onSuccess(result)
            } else {
                requestCallBack?.onFailure(result?.code ?: -1, result?.msg)
            }
        }
    }
}
