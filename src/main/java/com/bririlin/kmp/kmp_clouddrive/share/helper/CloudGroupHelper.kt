/*
 * Wraps CloudGroupService calls for share conversations so callers get a ShareGroupInfo, a name or
 * a success flag instead of raw responses. Each list method has two forms. The suspend form
 * returns the result. The callback form launches in the app scope and delivers on
 * Dispatchers.Main. Paging starts with firstPage = 1 and continues by passing a maxMsgPos value to
 * the load-more methods. A failed list call yields an empty ShareGroupInfo instead of an error.
 * The last selected conversation id is kept in default cache storage under one key shared by its
 * getter and setter.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import app.serialization.schema.ShareGroupInfo
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudGroupService
import com.bririlin.kmp.kmp_clouddrive.share.service.ConversationDefaultNameResponse
import com.bririlin.kmp.kmp_clouddrive.share.service.ConversationListResponse
import com.bririlin.kmp.kmp_clouddrive.share.service.ConversationResponse
import app.bridge4.ToastProxy
import storage.CacheStorageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CloudGroupHelper {

    /**
     * Runs the request in the app scope, then switches to Dispatchers.Main so the callback can
     * update UI. On failure the callback still runs, with an empty ShareGroupInfo, so the caller
     * gets an answer in both outcomes.
     */
    fun getConversationList(callback: Function1<ShareGroupInfo, Unit>) {
        AppContextProvider.appScope().launch {
            val response: ConversationListResponse = CloudGroupService.getConversationList(firstPage = 1)
            withContext(Dispatchers.Main) {
                if (response.isSuccess()){
                    callback.invoke(
                       response.conversationList!!
                    )
                } else {
                    callback.invoke(
                        ShareGroupInfo()
                    )
                }
            }
        }
    }

    /**
     * Sends the same request as the callback form but stays on the caller's coroutine context, so
     * the caller chooses the thread.
     */
    suspend fun getConversationList(): ShareGroupInfo {
        val response = CloudGroupService.getConversationList(firstPage = 1)
        return if (response.isSuccess()) {
            response.conversationList!!
        } else {
            ShareGroupInfo()
        }
    }

    /**
     * Sends maxMsgPos in place of firstPage = 1. On failure it returns an empty ShareGroupInfo, so
     * a caller that appends the result adds nothing.
     */
    suspend fun loadMoreConversationList(maxMsgPos: String): ShareGroupInfo {
        val response = CloudGroupService.getConversationList(maxMsgPos = maxMsgPos)
        return if (response.isSuccess()) {
            response.conversationList!!
        } else {
            ShareGroupInfo()
        }
    }


    /**
     * Callback form of the suspend load-more method; the result, or an empty ShareGroupInfo on
     * failure, is delivered on Dispatchers.Main.
     */
    fun loadMoreConversationList(
        maxMsgPos: String,
        callback: Function1<ShareGroupInfo, Unit>
    ) {
        AppContextProvider.appScope().launch {
            val response = CloudGroupService.getConversationList(maxMsgPos = maxMsgPos)
            withContext(Dispatchers.Main) {
                if (response.isSuccess()) {
                    callback.invoke(
                        response.conversationList!!
                    )
                } else {
                    callback.invoke(
                        ShareGroupInfo()
                    )
                }
            }
        }
    }

    /**
     * Reads the value written by setLastSelectConversationId; the two methods must use the same
     * key string.
     */
    fun getLastSelectConversationId() : String {
        return CacheStorageType.DEFAULT.get(
            "last_select_conversation_id"
        )
    }

    fun setLastSelectConversationId(conversationId: String) {
        CacheStorageType.DEFAULT.put(
            "last_select_conversation_id",
            conversationId
        )
    }


    /**
     * The callback gets response.defaultName on Dispatchers.Main whether or not the request
     * succeeded. With a null callback the request still runs and its result is dropped.
     */
    fun getConversationDefaultName(callback: Function1<String, Unit>?) {
        AppContextProvider.appScope().launch {
            val response: ConversationDefaultNameResponse = CloudGroupService.getDefaultConversationName()
            if (response.isSuccess()) {
                withContext(Dispatchers.Main) {
                    callback?.invoke(
                        response.defaultName
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback?.invoke(
                        response.defaultName
                    )
                }
            }
        }
    }

    fun createConversation(
        name: String,
        allowAutoClone: Boolean,
        callback: Function1<Boolean, Unit>?
    ) {
        AppContextProvider.appScope().launch {
            // Passes name, a fixed 1, null, and allowAutoClone mapped to 1 or 0.
            val response: ConversationResponse = CloudGroupService.createConversation(
                name,
                1,
                null,
                if (allowAutoClone) 1 else 0
            )
            // Unlike the list helpers, this callback is invoked on the app scope's context with no
            // switch to Dispatchers.Main.
            if (response.isSuccess()) {
                callback?.invoke(true)
            } else {
                ToastProxy.showToast("创建失败")
                callback?.invoke(false)
            }
            // Reads the id from the "conversation" entry of data. If data is null, the map is null
            // and parseString receives null.
            val data = response.data
            val map = data?.get("conversation") as Map<*, *>?
            val conversationId = Tools.parseString(map?.get("conversation_id"))
            Tools.parseBool(map?.get("auto_create"))
            // Sent after the callback in both outcomes: dim_8 is the conversation id, dim_9 is the
            // auto-clone flag, dim_10 is success as "1" or "0", and dim_11 is the error code.
            CloudShareTrace.instance.traceEvent(
                "share_create_conversation",
                mapOf(
                    "dim_8" to conversationId,
                    "dim_9" to if (allowAutoClone) "1" else "0",
                    "dim_10" to if (response.isSuccess()) "1" else "0",
                    "dim_11" to response.errCode.toString(),
                )
            )
        }
    }
}
