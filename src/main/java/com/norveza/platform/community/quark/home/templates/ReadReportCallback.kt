/*
 * Reacts to the read-report request: a success refreshes MessageCenter, and a failure is ignored
 * with no retry or message.
 */
package com.norveza.platform.community.quark.home.templates

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import app.network.ResultCallback
import messagecenter.MessageCenter

class ReadReportCallback : ResultCallback<Any>() {
    override fun onSuccess(result: HttpResult<Any>) {
        MessageCenter.getInstance().refresh()
    }

    override fun onFailure(httpException: HttpException) {
    }
}
