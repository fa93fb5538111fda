/*
 * Keeps a per-user record of recently used emojis as a stored string that Gson reads back as a map
 * from emoji name to last-use time in milliseconds. The names are matched against a catalogue
 * flattened from EmojiManager's pages. saveRecentEmoji merges one new use into the record and
 * keeps the seven newest. getRecentEmojis builds an eight-item list with catalogue padding, while
 * getRecentEmojiHistory returns only the matches.
 */
package com.norveza.platform.widgets.emoji

import android.text.TextUtils
import app.service.api.TrackerService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.SharedPrefsUtil
import locator.ServiceLocator

// 获取所有Emoji资源
fun getAllEmojis(): List<EmojiItem> {
    val allEmojis: MutableList<EmojiItem> = ArrayList<EmojiItem>()
    val emojiPageInfoList: List<EmojiSlidePageView.EmojiPage?>? =
        EmojiManager.getInstance().getPages()
    if (emojiPageInfoList == null || emojiPageInfoList.isEmpty()) {
        return allEmojis
    }
    // Page order, then index order within each page, gives the catalogue order that the default
    // picks and the padding rely on.
    for (emojiPageInfo in emojiPageInfoList) {
        val count: Int = emojiPageInfo!!.getEmojiCount()
        for (i in 0..<count) {
            val emojiInfo: EmojiItem = emojiPageInfo.getEmoji(i)
            allEmojis.add(emojiInfo)
        }
    }
    return allEmojis
}

//保存的当前用户最近使用的EmojiItem数组
fun getRecentEmojis(): MutableList<EmojiItem> {
    val recentUseEmojiList: MutableList<EmojiItem> = ArrayList<EmojiItem>()
    val recentUseEmojiStr = SharedPrefsUtil.getString3(
        "recent_use_emoji", getRecentCacheKey(), ""
    )
    val allEmojis = getAllEmojis()
    //用户近期没有使用Emoji，则显示默认的Emoji
    if (recentUseEmojiStr == null || recentUseEmojiStr.isEmpty()) {
        // With no stored history, the result is the first 8 catalogue emojis, or the whole
        // catalogue if it has fewer.
        if (allEmojis.size >= 8) {
            recentUseEmojiList.addAll(allEmojis.subList(0, 8))
        } else {
            recentUseEmojiList.addAll(allEmojis)
        }
        return recentUseEmojiList
    }

    //用户有近期使用过Emoji
    val recentUseEmojiMap: MutableMap<String?, Long?>? =
        Gson().fromJson<MutableMap<String?, Long?>?>(
            recentUseEmojiStr, object : TypeToken<LinkedHashMap<String?, Long?>>() {
            }.type
        )
    val recentList: MutableList<EmojiItem> = ArrayList<EmojiItem>()
    // The result follows the stored map's order, not catalogue order; stored names missing from
    // the catalogue are skipped.
    for (entry in recentUseEmojiMap!!.entries) {
        allEmojis.forEach { emojiInfo ->
            if (TextUtils.equals(emojiInfo.getName(), entry.key)
            ) {
                recentList.add(emojiInfo)
            }
        }
    }

    if (recentList.size >= 8) {
        recentUseEmojiList.addAll(recentList.subList(0, 8))
    } else {
        // For example, 3 history matches give needSize 5, which is filled with the first 5
        // catalogue emojis whose names are not in the history, for 8 in all.
        val needSize: Int = 8 - recentList.size
        recentUseEmojiList.addAll(recentList)
        //不足时补全默认表情
        val defaultEmojis: MutableList<EmojiItem> = ArrayList<EmojiItem>()
        allEmojis.forEach { emojiInfo ->
            if (!recentUseEmojiMap.keys.contains(emojiInfo.getName())) {
                defaultEmojis.add(emojiInfo)
            }
        }
        // This needs at least needSize catalogue emojis outside the history; a stored empty map
        // yields the same 8 as the no-history case.
        recentUseEmojiList.addAll(defaultEmojis.subList(0, needSize))
    }
    return recentUseEmojiList
}

//近期常用缓存Key
private fun getRecentCacheKey(): String {
    val api = ServiceLocator.getService<AccountManagerApi>(AccountManagerApi::class.java)
    // The user id is part of the key, so each account keeps its own history.
    return api.getUserId() + "_recent_use_emoji"
}

/**
 * Uses the same name matching as getRecentEmojis, but with no cap and no padding; the list is
 * empty when nothing is stored, the map is empty or the catalogue is empty.
 */
fun getRecentEmojiHistory(): MutableList<EmojiItem> {
    val emojiList: MutableList<EmojiItem> = ArrayList<EmojiItem>()
    val recentUseEmojiStr = SharedPrefsUtil.getString3(
        "recent_use_emoji", getRecentCacheKey(), ""
    )
    if (recentUseEmojiStr == null || recentUseEmojiStr.isEmpty()) {
        return emojiList
    }
    val recentUseEmojiMap: MutableMap<String?, Long?>? =
        Gson().fromJson<MutableMap<String?, Long?>?>(
            recentUseEmojiStr, object : TypeToken<LinkedHashMap<String?, Long?>?>() {
            }.type
        )
    val allEmojis = getAllEmojis()
    if (recentUseEmojiMap != null && !recentUseEmojiMap.isEmpty()) {
        allEmojis.run {
            if (!this.isEmpty()) {
                for (entry in recentUseEmojiMap.entries) {
                    forEach { emojiInfo ->
                        if (TextUtils.equals(
                                emojiInfo.getName(),
                                entry.key
                            )
                        ) {
                            emojiList.add(emojiInfo)
                        }
                    }
                }
            }
        }
    }
    return emojiList
}

//保存最新使用的Emoji
fun saveRecentEmoji(emojiInfo: EmojiItem) {
    val recentUseEmojiMap: MutableMap<String?, Long?> = LinkedHashMap<String?, Long?>()
    //缓存的map  emoji-使用时间
    val recentUseEmojiStr = SharedPrefsUtil.getString3(
        "recent_use_emoji", getRecentCacheKey(), ""
    )
    //无缓存 则直接保存当前最新使用的emoji
    if (recentUseEmojiStr == null || recentUseEmojiStr.isEmpty()) {
        // On the first use for this user, the stored map holds just this emoji and the current
        // time.
        recentUseEmojiMap.put(emojiInfo.getName(), System.currentTimeMillis())
        // formatKey produces the string that the readers later parse with Gson as a name-to-time
        // map.
        val emotionCache = ServiceLocator.getService<TrackerService>(
            TrackerService::class.java
        )
            .formatKey(recentUseEmojiMap)
        SharedPrefsUtil.putString(
            "recent_use_emoji", getRecentCacheKey(), emotionCache
        )
        return
    }
    //有缓存 则将其和当前的Emoji进行组合 按照时间排序存入缓存
    try {
        // If any exception is thrown while parsing or writing, the catch below drops this use.
        val recentUseEmojiMapInner: MutableMap<String?, Long?>? =
            Gson().fromJson<MutableMap<String?, Long?>?>(
                recentUseEmojiStr, object : TypeToken<LinkedHashMap<String?, Long?>?>() {
                }.type
            )
        //  emoji-使用时间
        recentUseEmojiMapInner!!.put(emojiInfo.getName(), System.currentTimeMillis())
        val entryList: MutableList<Map.Entry<String?, Long?>?> =
            ArrayList<Map.Entry<String?, Long?>?>(recentUseEmojiMapInner.entries)
        // The comparator passes o2 before o1, so entries sort newest first; compareValues ranks
        // null below any time, so entries with no time go last.
        java.util.Collections.sort<Map.Entry<String?, Long?>?>(
            entryList,
            Comparator { o1: Map.Entry<String?, Long?>?, o2: Map.Entry<String?, Long?>? -> compareValues(o2!!.value, o1!!.value) })
        // Keeps the 7 newest: a stored 7 plus one new name gives 8 sorted entries, and the oldest
        // is dropped.
        if (entryList.size >= 7) {
            val orderedMap =
                entryList!!.subList(
                    0,
                    7
                )
            for (objectEntry in orderedMap!!) {
                // Inserting into the LinkedHashMap keeps the newest-first order in the string that
                // gets written.
                recentUseEmojiMap.put(objectEntry!!.key, objectEntry.value)
            }
        } else {
            for (stringLongEntry in entryList) {
                recentUseEmojiMap.put(stringLongEntry!!.key, stringLongEntry.value)
            }
        }
        val emotionCacheNew = ServiceLocator.getService<TrackerService>(
            TrackerService::class.java
        )
            .formatKey(recentUseEmojiMap)
        SharedPrefsUtil.putString(
            "recent_use_emoji", getRecentCacheKey(), emotionCacheNew
        )
    } catch (e: Exception) {
    }
}
