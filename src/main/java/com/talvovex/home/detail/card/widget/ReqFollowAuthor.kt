/*
 * Follows the author of the view's template card. It returns early when there is no author id or
 * interactInfo already marks the author as followed. Otherwise it plays the follow animation and
 * calls followUser. On code 0 it sets isFollow, broadcasts a follow-status event and shows a
 * toast. Any other response or exception resets the animation.
 */
package com.talvovex.home.detail.card.widget

import android.text.TextUtils
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.alrivik.ui.toast.ToastManager
import org.json.JSONObject

internal suspend fun reqFollowAuthor(view: ASDetailCardInteractView) {
    try {
        val authorId = ASHomeUtil.getAuthorUid(view.templateData)
        if (authorId == null || TextUtils.isEmpty(authorId)) {
            return
        }
        val interactInfo = view.templateData?.content?.interactInfo
        // Already following: nothing to request
        if (interactInfo != null && interactInfo.isFollow == true) {
            return
        }

        // The animation starts before the request, so both failure paths must reset it.
        view.followLottie?.requestPlay()
        val response =
            AIStudioDataAPI.followUser(authorId)
        if (response != null && response.code == 0) {
            val interact = view.templateData?.content?.interactInfo
            if (interact != null) {
                interact.isFollow = true
            }
            val eventObject = JSONObject()
            eventObject.put("authorId", view.templateData?.content?.creator?.authorId)
            eventObject.put("follow", 1)
            eventObject.put("cardDataHashCode", view.cardData?.hashCode())
            ASHomeUtil.notifyFollowStatusChanged(eventObject)

            ToastManager.getInstance().showToast("关注成功", 0)
        } else {
            view.resetFollowLottieView()
            // A null response gives the text "null:null".
            ToastManager.getInstance().showToast(response?.code.toString() + ":" + response?.msg, 0)
        }
    } catch (e: Exception) {
        view.resetFollowLottieView()
    }
}
