package com.alrivik.chat.config.download

import android.content.Context
import com.alrivik.chat.config.ResInfo

/** Loads the image of a chat resource into a target. */
interface BitmapLoader {
    fun load(context: Context, resInfo: ResInfo?, config: LoadConfig, target: DownloadOptions)
}
