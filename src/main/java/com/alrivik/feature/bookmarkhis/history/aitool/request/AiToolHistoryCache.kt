package com.alrivik.feature.bookmarkhis.history.aitool.request

import android.content.Context
import appcontext.AppContextHolder
import com.alibaba.fastjson.JSON
import com.alrivik.feature.clouddrive.CloudDriveHelper

/**
 * The first page of the AI tool history, kept per signed-in user and tool so that the page can
 * show it at once while the fresh list loads. Kept in the app's preferences as JSON.
 */
class AiToolHistoryCache private constructor() {

    private fun key(toolId: String): String {
        val uid = CloudDriveHelper.getCurrentUid() ?: ""
        return "ai_tool_history_${uid}_$toolId"
    }

    private fun prefs() = AppContextHolder.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Keeps the page for the tool; a null page removes what was kept. */
    fun save(toolId: String, data: AiToolHistoryResponseBean?) {
        val prefs = prefs() ?: return
        if (data == null) {
            prefs.edit().remove(key(toolId)).apply()
        } else {
            prefs.edit().putString(key(toolId), JSON.toJSONString(data)).apply()
        }
    }

    /** Hands the kept page of the tool to the callback; nothing happens when none is kept. */
    fun load(toolId: String, callback: (AiToolHistoryResponseBean?) -> Unit) {
        val text = prefs()?.getString(key(toolId), null) ?: return
        val data = try {
            JSON.parseObject(text, AiToolHistoryResponseBean::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        callback(data)
    }

    companion object {
        private const val PREFS = "ai_tool_history_cache"

        @JvmStatic
        val instance: AiToolHistoryCache = AiToolHistoryCache()
    }
}
