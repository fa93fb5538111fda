/*
 * Last node of the upload chain: it hands the string from the preceding node, which may be null,
 * to the callback and then reports success with no output.
 */
package com.alrivik.feature.study.shareexport

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode

class ImageUrlUpdateNode internal constructor(val callback: ValueCallback<String?>) :
    IProcessNode<String?, Any?, Any?>("update_img") {
    override fun processInner(
        cache: IProcessNode.NodeContext<Any?>,
        input: String?,
        resultCallback: IProcessNode.ResultCallback<Any?, Any?>
    ) {
        callback.onReceiveValue(input)
        resultCallback.onResult(true, cache, null)
    }
}
