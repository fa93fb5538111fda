package com.alrivik.chat_native.config.download

import android.content.Context
import com.alrivik.chat.config.ResInfo

/** Loads the image of a chat resource into a target. */
interface BitmapLoader {

    /** A null [resInfo] resets the target. */
    fun load(context: Context, resInfo: ResInfo?, config: LoadConfig, target: AbstractBitmapTarget)
}
