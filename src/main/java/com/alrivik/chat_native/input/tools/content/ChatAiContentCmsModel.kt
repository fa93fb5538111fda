package com.alrivik.chat_native.input.tools.content

import android.content.Context
import com.bumptech.glide.Glide
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteCmsConfigData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatAiContentCmsModel : CmsCacheModel<AiWriteCmsConfigData>("ai_write_v2") {
    fun preLoadData(context: Context) {
        // The work runs on Main inside the IO launch. Each cached icon is preloaded into Glide's
        // cache. An empty cache loads nothing.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                getCachedData().forEach {
                    Glide.with(context).load(it.icon).preload()
                }
            }
        }
    }
}
