/*
 * Renders the selected chat items into one long snapshot with a bitmap made from the link, then
 * saves it through the provider or shows a failure toast.
 */
package com.alrivik.chat_native.share

import android.widget.Toast
import app.bridge2.ProviderHolder
import com.alrivik.chat_native.contentview.ChatContentVM
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import util.DimenUtil

internal class ShareLongScreenshotAction(private val link: String, private val model: ShareLayerVModel)
{
    suspend operator fun invoke(scope: CoroutineScope)
    {
        val qrCode = ProviderHolder.provider
            .decodeBitmap(link, DimenUtil.dpToPx(260f), DimenUtil.dpToPx(15f), false)

        // The parent view model is cast to ChatContentVM, so any other parent type throws
        // ClassCastException here.
        val bitmap = (model.getParentVModel() as ChatContentVM).getChatListViewModel().getSelectedItemsSnapshot(true, qrCode)

        // Recycled only after the snapshot call has used it; it is null when the provider returned
        // no bitmap.
        qrCode?.apply {
            if (!isRecycled)
            {
                recycle()
            }
        }

        if (bitmap == null)
        { //截图失败
            ToastManager.getInstance().showToast("图片生成失败", Toast.LENGTH_SHORT)
        }
        else
        {
            val extParams = JSONObject()
            extParams.put("source", "ai_chat_natie")
            extParams.put("share_title", "分享长图到")
            ProviderHolder.provider.saveBitmap(bitmap, extParams)
        }
    }
}
