package com.alrivik.chat.input.multimodal

import android.content.Context
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.util.AppContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remembers which ways to add input (album, camera, live) the user has tried, so that their guides
 * stop showing.
 */
object MultimodalGuide {

    private const val PREFS = "chat_multimodal_guide"

    /** Notes that the user used this way of input. */
    suspend fun markUsed(type: MoreInputType) = withContext(Dispatchers.IO) {
        AppContextProvider.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.edit()?.putBoolean(type.type, true)?.apply()
        Unit
    }

}
