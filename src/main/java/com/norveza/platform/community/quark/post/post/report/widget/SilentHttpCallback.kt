/*
 * Provides a request callback that discards both success and failure, for requests whose response
 * the caller does not use.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import app.network.ResultCallback

/**
 * 静默的HTTP回调
 * 不执行任何回调
 */
class SilentHttpCallback : ResultCallback<Any>() {

    override fun onFailure(httpException: HttpException) {
        // 不执行任何操作
    }

    override fun onSuccess(result: HttpResult<Any>) {
        // 不执行任何操作
    }
}
