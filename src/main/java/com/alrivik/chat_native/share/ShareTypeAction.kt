/*
 * Turns a share link result into the chosen share action: it fills the link fields off the main
 * thread, branches on the share type, then closes the share layer and reports "share" to the root
 * view model's content flow.
 */
package com.alrivik.chat_native.share

import android.widget.Toast
import app.bridge2.ProviderHolder
import logging.Logger2
import app.share6.ShareParams
import com.bririlin.qc.share.ShareLinkResult
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import message.MessageBus

internal class ShareTypeAction(
    private val model: ShareLayerVModel,
    private val value: ShareLinkResult,
    private val shareType: ShareType
)
{

    suspend operator fun invoke(scope: CoroutineScope)
    {
        Logger2.d("ShareLayerVModel", "onClickShareItem link : ${value.link}")

        // A null link ends the action here, so the layer is neither dismissed nor reported.
        val link = value.link ?: return
        val shareType = this.shareType

        // Created here and filled in place by ShareLinkAction, which returns this same instance.
        val builder = ShareParams.Builder()
        withContext(Dispatchers.IO)
        {
            ShareLinkAction(builder, link, shareType).invoke(this)
        }

        // Only the QR code branch and the default branch build the filled builder; the long
        // screenshot branch uses the link directly, and MORE only shows a toast.
        when (shareType)
        {
            ShareType.LONG_SCREENSHOT ->
            {
                // The screenshot step runs on Main, while the link fields are filled on
                // Dispatchers.IO.
                withContext(Dispatchers.Main)
                {
                    ShareLongScreenshotAction(link, model).invoke(this)
                }
            }
            ShareType.QRCODE ->
            {
                ProviderHolder.provider.setListener(builder.build())
            }
            ShareType.MORE ->
            {
                ToastManager.getInstance().showToast("功能开发中", Toast.LENGTH_SHORT)
            }
            else ->
            {//普通分享
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, builder.build())
            }
        }
        model.dismiss()
        model.getRootVModel().hasContentFlow.update("share")
    }

}
