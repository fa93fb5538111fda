package com.uc.application.novel.community

import com.uc.application.novel.adapter.NovelSDKEngine

class CommunitySdkInitializer : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // The argument is the requester's result callback
        NovelSDKEngine.getInstance().getVipService().execute(PermissionResultCallback(p1 as (Boolean) -> kotlin.Unit))
    }
}
