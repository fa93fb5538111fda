package com.alrivik.feature.voice

import aisearch.AiModeSearchParam
import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.feature.searchpage.ubox.AiToolUBoxPresenter
import messaging.MessageBus

/**
 * Given the search page's UBox presenter: when it shows the tool [toolKey], the voice query is
 * searched in it; otherwise [msgId] is posted with [param].
 */
internal class UboxSearchCallback(private val toolKey: String?, private val param: AiModeSearchParam, private val msgId: Int) : ValueCallback<Any> {

    override fun onReceiveValue(value: Any?) {
        if (value is AiToolUBoxPresenter && TextUtils.equals(value.toolKey, toolKey)) {
            value.doSearch(param.getQuery())
        } else {
            MessageBus.getInstance().post(msgId, 0, 0, param)
        }
    }
}
