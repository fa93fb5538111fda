package com.norveza.platform.community.quark.post.detail

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import app.network.ResultCallback
import trigger.TriggerManager

/**
 * 请求回调
 */
class PostDetailRequestCallback : ResultCallback<Any>() {

    override fun onSuccess(result: HttpResult<Any>) {
        val triggerManager = TriggerManager.getInstance()
        // Every successful response fires TriggerManager; failures are dropped without any
        // callback.
        triggerManager.trigger()
    }

    override fun onFailure(httpException: HttpException) {
    }
}
