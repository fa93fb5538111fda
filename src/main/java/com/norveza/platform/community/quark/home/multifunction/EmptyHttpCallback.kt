package com.norveza.platform.community.quark.home.multifunction

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import app.network.ResultCallback

/**
 * 空实现的请求回调，成功与失败均不做处理。
 */
internal class EmptyHttpCallback : ResultCallback<Any>() {
    override fun onSuccess(result: HttpResult<Any>) {}

    override fun onFailure(e: HttpException) {
    }
}
