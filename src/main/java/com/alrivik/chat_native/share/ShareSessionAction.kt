/*
 * Starts sharing the chat session and sends its result to a ShareValueCallback bound to the same
 * view model, job and share type.
 */
package com.alrivik.chat_native.share

import com.bririlin.qc.share.ShareMeta
import com.alrivik.chat_native.contentview.data_model.ChatSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class ShareSessionAction(
    private val chatSession: ChatSession,
    private val qcShareMeta: ShareMeta,
    private val model: ShareLayerVModel,
    private val job: Job,
    private val shareType: ShareType
)
{

    suspend operator fun invoke(scope: CoroutineScope)
    {
        chatSession.share(qcShareMeta, ShareValueCallback(model, job, shareType)::onReceiveValue)
    }

}
