/*
 * Turns QkCommunityCollectService add and remove favorite calls for posts into UiResource values.
 * A call yields success(true) when the returned pair's first element is true; otherwise it yields
 * an error carrying the status and message of the HttpResult in the second element. Exceptions
 * become errors with code -1, -2 or -3 and the stack trace as the message.
 */
package com.norveza.platform.community.quark.collect

import android.util.Log
import app.collect.CollectRemoteSource
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.arch.UiResource

class PostCollectSource : CollectRemoteSource<PostInfo> {
    private val service: QkCommunityCollectService = QkCommunityCollectService()
    override fun isCollected(toCheck: PostInfo): Boolean {
        return false
    }


    override fun collect(toCollect: PostInfo, statPage: String): UiResource<Boolean> {
        return try {
            val pair =
                service.addFavorite(toCollect.postId, "3", statPage)
            if (pair.first == true) {
                return UiResource.success(true)
            }
            val httpResult = pair.second
            // The nullable cast means a null second element gives an error with null status and
            // message; a value that is not an HttpResult throws ClassCastException and ends in the
            // catch block below.
            UiResource.error<Boolean>(
                (httpResult as HttpResult?)?.status,
                (pair.second as HttpResult?)?.message
            )
        } catch (e: Exception) {
            UiResource.error("-1", Log.getStackTraceString(e))
        }
    }

    override fun uncollect(toUnCollect: PostInfo, statPage: String): UiResource<Boolean> {
        return try {
            val pair =
                service.removeFavorite(toUnCollect.postId, "3", statPage)
            if (pair.first == true) {
                return UiResource.success(true)
            }
            val httpResult = pair.second
            UiResource.error<Boolean>(
                (httpResult as HttpResult?)?.status,
                (pair.second as HttpResult?)?.message
            )
        } catch (e: Exception) {
            UiResource.error("-2", Log.getStackTraceString(e))
        }
    }

    /**
     * Answers from the post's own isFavored value, without a service call.
     */
    override fun queryCollected(toCheck: PostInfo): UiResource<Boolean> {
        return try {
            UiResource.success(toCheck.isFavored())
        } catch (e: Exception) {
            UiResource.error("-3", Log.getStackTraceString(e))
        }
    }
}
