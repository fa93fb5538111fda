package com.talvovex.home.tab.editor

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ASHomeEditorApiBridge {
    @JvmStatic
    fun getAssetDraftCount(back: RequestCallBack<DraftCountResponse?>?) {
        // Callbacks run on the main dispatcher; only code 0 is success, other codes go to
        // onFailure with the message.
        CoroutineScope(Dispatchers.Main).launch {
            val res = AIStudioDataAPI.getDraftCount()
            // A null response (no reply at all) fails with -1, the code the requests use for a
            // failed call.
            if (res != null && res.code == 0) {
                back?.onSuccess(res)
            } else {
                back?.onFailure(res?.code ?: -1, res?.msg)
            }
        }
    }
}
