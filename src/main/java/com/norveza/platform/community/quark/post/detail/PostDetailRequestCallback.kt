package com.norveza.platform.community.quark.post.detail

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import app.network.ResultCallback
import messagecenter.MessageCenter

/**
 * 请求回调
 */
class PostDetailRequestCallback : ResultCallback<Any>() {

    override fun onSuccess(result: HttpResult<Any>) {
        // Every successful read report refreshes MessageCenter (as ReadReportCallback does);
        // failures are dropped without any callback.
        MessageCenter.getInstance().refresh()
    }

    override fun onFailure(httpException: HttpException) {
    }
}
