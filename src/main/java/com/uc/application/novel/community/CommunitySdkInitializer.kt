package com.uc.application.novel.community

import auth.sms.WebBridge
import com.uc.application.novel.adapter.NovelSDKEngine

class CommunitySdkInitializer : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // The argument is the requester's result callback; it gets the storage permission result.
        @Suppress("UNCHECKED_CAST")
        val callback = p1 as (Boolean) -> kotlin.Unit
        NovelSDKEngine.getInstance().getVipService().setBooleanCallback(WebBridge.BooleanCallback { callback(it) })
    }
}
