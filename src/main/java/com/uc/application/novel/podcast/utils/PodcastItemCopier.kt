package com.uc.application.novel.podcast.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import podcast.PlayListItem

/**
 * 创建 PlayListItem 的深拷贝工具类，使用 Gson 进行 JSON 序列化和反序列化
 */
object PodcastItemListCopier {

    private val lock = Any()

    /** 对PlayListItem列表创建深拷贝 */
    fun List<PlayListItem>.copyList(): List<PlayListItem> {
        // One shared lock serializes all copies.
        synchronized(lock) {
            val gson = Gson()
            val jsonTxt = gson.toJson(this)
            // The TypeToken keeps the element type, so items come back as PlayListItem and not as
            // maps.
            return gson.fromJson(jsonTxt, object : TypeToken<List<PlayListItem>>() {}.type)
        }
    }
}

/** The same deep copy under the name the play list diff helpers call: PodcastItemCopier.copyList(list). */
object PodcastItemCopier {

    fun copyList(list: List<PlayListItem>): List<PlayListItem> = with(PodcastItemListCopier) { list.copyList() }
}
