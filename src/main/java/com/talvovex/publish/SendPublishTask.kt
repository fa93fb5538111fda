/*
 * Sends the publish request for the window's draft. It picks a title, collects the selected
 * activity code, chooses a media id and calls getSelectedMv with flags encoded as 1 or 0. On
 * success it opens the returned note; otherwise it shows a toast. The progress dialog is hidden
 * after either response.
 */
package com.talvovex.publish

import android.text.TextUtils
import android.widget.Toast
import com.talvovex.home.ASActEventHelper
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.alrivik.ui.toast.ToastManager

private class SendPublishTask(
    private val window: AIStudioPublishWindow,
    private val images: List<Map<String, Any>>,
    private val commentToSource: Boolean?,
    private val refImagePrivate: Boolean,
    private val editTitleText: String?,
    private val editContentText: String?,
    private val downloadEnable: Boolean?,
    private val videos: List<Map<String, Any>>?
) {
    suspend fun run() {
        // The custom title wins unless it is null or empty; otherwise the default is used. A
        // still-null title is sent as an empty string.
        val title = if (TextUtils.isEmpty(window.publishData?.customTitle())) {
            window.publishData?.defaultTitle()
        } else {
            window.publishData?.customTitle()
        }
        val publishMapList = ArrayList<String>()
        val code = window.actEntryView?.getSelectedActCode()
        // Only a non-empty code is added, so the list holds zero or one entry. With no entry,
        // firstOrNull passes null to the success event.
        if (code != null && code.isNotEmpty()) {
            publishMapList.add(code)
        }
        // With images selected, the first image item provides the value; otherwise the publish data does
        val otherInfo = if (images.isNotEmpty() && window.lifecycle.imageState().imageItems().get()?.isNotEmpty() == true) {
            val itemList = window.lifecycle.imageState().imageItems().get()
            // A null first item or null mediaId sends an empty string.
            itemList?.get(0)?.mediaId() ?: ""
        } else {
            window.publishData?.mediaId() ?: ""
        }
        // A null commentToSource or downloadEnable encodes as 0, just like false. The source
        // argument is "local" only for a local media source, otherwise empty.
        val response2 = AIStudioDataAPI.instance.getSelectedMv(
            otherInfo,
            window.publishData?.taskId() ?: "",
            if (commentToSource == true) 1 else 0,
            if (refImagePrivate) 1 else 0,
            editTitleText ?: "",
            editContentText ?: "",
            title ?: "",
            if (window.publishData?.mediaSource()?.isLocal() == true) "local" else "",
            if (downloadEnable == true) 1 else 0,
            images,
            videos,
            publishMapList
        )
        // Success needs both code 0 and a non-empty noteId. For example, code 0 with an empty
        // noteId falls through to the failure toast.
        if (response2.code == 0 && !TextUtils.isEmpty(response2.data?.noteId)) {
            window.handleGotoIdeaPage(response2.data?.noteId)
            ASActEventHelper.dispatchPublishSuccess(otherInfo, publishMapList.firstOrNull())
            window.hideProgressDialog()
            return
        }
        var msg = String.format("发布失败 %s", "请稍后再试")
        // A non-empty server msg only switches to the second fixed message; the server text itself
        // is never shown.
        if (!TextUtils.isEmpty(response2.msg)) {
            msg = String.format("发布失败，%s", "请检查网络重试")
        }
        ToastManager.getInstance().showCommonToast(msg, Toast.LENGTH_SHORT)
        window.hideProgressDialog()
    }
}
