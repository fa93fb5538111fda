/*
 * Receives a share link result and runs ShareTypeAction for it in the view model's scope.
 */
package com.alrivik.chat_native.share

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.share.ShareLinkResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ShareValueCallback(
    private val model: ShareLayerVModel,
    private val job: Job,
    private val shareType: ShareType
) : ValueCallback2<ShareLinkResult>
{

    override fun onReceiveValue(value: ShareLinkResult)
    {
        with(model.getScope())
        {
            // Passing the job makes it the parent of the new coroutine, so cancelling it, as
            // LoadingCallback does, also cancels the share action.
            launch(job)
            {
                ShareTypeAction(model, value, shareType).invoke(this)
            }
        }
    }

}
