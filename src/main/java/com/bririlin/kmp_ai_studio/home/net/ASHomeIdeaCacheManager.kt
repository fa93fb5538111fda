/*
 * Caches IDEA tab data per entrance in a key-value file and keeps a matching in-memory CacheData
 * for each entrance. prepareCacheAsync loads the configured entrances on an IO coroutine through
 * readCacheFromDisk. That method decodes the stored tab list and each tab's own JSON, drops
 * entries older than the CMS expiry, marks templates as cached, and fills ASHomeIdeaModel when the
 * model is still empty. saveTabs and saveList write to memory and then to disk on IO coroutines.
 * Most entry points do nothing unless isEnable holds.
 */
package com.bririlin.kmp_ai_studio.home.net

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData
import app.bridge4.AppConfigProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import codec.JsonCodec
import storage.CacheStorageType
import kotlin.math.abs

/**
 * IDEA Tab 数据本地缓存
 * 数据按入口（entrance）分区存储，key-value 存储文件为 as_home_idea_tab_cache_sp_
 */
object ASHomeIdeaCacheManager {

    /**
     * Stored keys are "<entrance>_tab_list_" for the tab list and "<entrance>_<tabName>" for one
     * tab's data; for entrance "chat" the list key is "chat_tab_list_".
     */
    private const val FILE_NAME = "as_home_idea_tab_cache_sp_"//文件名

    private const val SP_KEY_TAB_LIST = "tab_list_"

    /**
     * tabList holds tab metadata in list order, and tabDataMap holds the full data for each tab
     * keyed by tabName; the key may be null when a tab has no name.
     */
    class ASHomeIdeaCacheInfo {
        //1、tab列表，存储key=entrance_tab_list_
        var tabList: MutableList<ASHomeIdeaTabData> = mutableListOf()

        //2、tab对应的数据，存储key=entrance_tabName，内容为tabData按JSON序列化的结果
        val tabDataMap: MutableMap<String?, ASHomeIdeaTabData> = mutableMapOf()
    }

    /**
     * isPrepared turns true after a disk read for the entrance; isPreparedAndUpdated is set only
     * when the CMS update flag asks for a refresh after loading.
     */
    data class CacheData(
        var isPrepared: Boolean = false,

        var isPreparedAndUpdated: Boolean = false,//数据是否从本地读取且更新了

        val cacheInfo: ASHomeIdeaCacheInfo = ASHomeIdeaCacheInfo()
    )

    //入口相关的数据
    private val cacheDataMap: MutableMap<String, CacheData> = mutableMapOf()

    /**
     * Caching is on only for the QWEN product, and then only while the CMS flag equals "1", which
     * is also its default.
     */
    fun isEnable(): Boolean {
        return if (AppConfigProxy.instance.getProduct() == AppProduct.QWEN) {
            CMSService.getParamConfig(
                "cms_as_home_idea_tab_cache_enable",
                "1"
            ) == "1"
        } else {
            false
        }
    }

    /**
     * 检查是否已经准备完毕，需要等待[prepareCacheAsync]方法
     */
    fun isPrepared(entrance: String?): Boolean {
        // A null or empty entrance returns false without creating a CacheData entry.
        if (entrance.isNullOrEmpty()) return false
        return getCacheData(entrance).isPrepared
    }

    /**
     * 准备缓存数据，子线程读取[entrances]传入的入口（逗号分隔）的数据，为空时使用CMS配置的入口
     */
    fun prepareCacheAsync(entrances: String? = null) {
        if (!isEnable()) return
        CoroutineScope(Dispatchers.IO).launch {
            // With no argument the CMS list is used, by default "chat,navigation", which splits
            // into "chat" and "navigation"; empty pieces such as the middle of "chat,,x" are
            // skipped.
            var entranceList =
                entrances?.takeIf { it.isNotEmpty() } ?: CMSService.getParamConfig(
                    "cms_as_home_idea_tab_cache_entrance",
                    "chat,navigation"
                )
            entranceList?.split(",")?.forEach { entrance ->
                if (entrance.isNotEmpty()) {
                    val cacheInfo = readCacheFromDisk(entrance)
                    getCacheData(entrance).isPrepared = true
                    cacheInfo?.run {
                        if (needUpdateAfterLoadCache()) {
                            updateCacheFromRemote(entrance)
                            getCacheData(entrance).isPreparedAndUpdated = true
                        }
                    }
                }
            }
        }
    }

    /**
     * 从本地读取[entrance]入口的缓存，过期的缓存会被清除
     */
    fun readCacheFromDisk(entrance: String?): ASHomeIdeaCacheInfo? {
        if (!isEnable()) return null
        if (entrance.isNullOrEmpty()) return null
        try {
            val currentTime = Clock2.getInstance().currentTimeMillis()
            // The list key has the form "<entrance>_tab_list_", built with the entrance prefix.
            val key = getEntrancePrefix(entrance) + SP_KEY_TAB_LIST
            var value =
                CacheStorageType.KEY_VALUE_STORE.getString(key, "", FILE_NAME)

            // An empty string means nothing was stored or the entry was blanked when it expired.
            var tabList = if (value.isNotEmpty()) {
                JsonCodec.get().decodeFromString(
                    ListSerializer(ASHomeIdeaTabData.serializer()),
                    value
                ) as MutableList<ASHomeIdeaTabData>
            } else null

            //检查过期
            if (!tabList.isNullOrEmpty() &&
                tabList[0].responseTimestamp.let { it != null && it > 0 } &&
                abs(tabList[0].responseTimestamp!! - currentTime) >= getExpireMs()
            ) {
                // Expiry of the whole list is judged by the first tab's responseTimestamp, and abs
                // also treats future stamps as old; with the default 15 days (1,296,000,000 ms), a
                // stamp 16 days old blanks the key. Null or non-positive stamps never expire.
                CacheStorageType.KEY_VALUE_STORE.putString(key, "", FILE_NAME)
                tabList = null
            }
            tabList?.forEach { td ->
                val pair = try {
                    // A tab with a null name reads the key "<entrance>_".
                    val key2 = getEntrancePrefix(entrance) + (td.tabName ?: "")
                    value =
                        CacheStorageType.KEY_VALUE_STORE.getString(key2, "", FILE_NAME)
                    val tempTab = if (value.isNotEmpty()) {
                        JsonCodec.get()
                            .decodeFromString(ASHomeIdeaTabData.serializer(), value)
                    } else null
                    // Per-tab expiry uses the list entry's timestamp, not the one inside the
                    // stored tab JSON; any error here keeps the entry.
                    val needDeleteCache = try {
                        td.responseTimestamp.let {
                            (it ?: 0L) > 0 && abs(
                                td.responseTimestamp!! - currentTime
                            ) >= getExpireMs()
                        }
                    } catch (_: Exception) {
                        false
                    }
                    if (needDeleteCache) {
                        CacheStorageType.KEY_VALUE_STORE.putString(key2, "", FILE_NAME)
                        null
                    } else {
                        tempTab
                    }
                } catch (_: Exception) {
                    // A failed read or decode gives null, so the list entry itself is used below.
                    null
                }
                // Stored data without a name also falls back to td, which has an empty
                // templateList when it was written by saveTabs.
                var pairTab = if (pair == null || pair.tabName.isNullOrEmpty()) {
                    td
                } else {
                    pair
                }

                //标记为来自缓存的数据
                pairTab.templateList?.forEach {
                    // fromCache lets consumers tell cached templates from freshly fetched ones.
                    it.fromCache = true
                }

                // tabDataMap is only added to here and is never cleared, so entries from earlier
                // reads stay in it.
                getCacheData(entrance).cacheInfo.tabDataMap[td.tabName] = pairTab
            }
            // An expired, empty or missing list leaves the in-memory list empty; an exception
            // above skips this line and keeps the previous list.
            getCacheData(entrance).cacheInfo.tabList = tabList ?: mutableListOf()
        } catch (_: Exception) {
        }
        try {
            if (getCacheData(entrance).cacheInfo.tabList.isNotEmpty()) {
                // The model is filled only when it is empty, so data it already holds is never
                // overwritten by the cache.
                if (ASHomeIdeaModel.get(entrance).tabList.isEmpty()) {
                    ASHomeIdeaModel.get(entrance).tabList.addAll(getCacheData(entrance).cacheInfo.tabList)
                }
            }
            if (getCacheData(entrance).cacheInfo.tabDataMap.isNotEmpty()) {
                if (ASHomeIdeaModel.get(entrance).tabDataMap.isEmpty()) {
                    ASHomeIdeaModel.get(entrance).tabDataMap.putAll(
                        getCacheData(
                            entrance
                        ).cacheInfo.tabDataMap
                    )
                }
            }
        } catch (_: Exception) {
        }
        // Set even after errors, so callers of isPrepared stop waiting.
        getCacheData(entrance).isPrepared = true
        return getCacheData(entrance).cacheInfo
    }

    /**
     * Returns only what is in memory and never touches disk; an unknown entrance gets an empty
     * CacheInfo created for it.
     */
    fun readCacheFromMemory(entrance: String?): ASHomeIdeaCacheInfo? {
        if (!isEnable()) return null
        if (entrance.isNullOrEmpty()) return null
        return getCacheData(entrance).cacheInfo
    }

    /**
     * 保存[tabName]对应的tab数据到内存，并在子线程写入本地
     */
    fun saveList(
        entrance: String?,
        tabName: String?,
        list: ASHomeIdeaTabData?
    ) {
        // Only a named tab with at least one template is cached, so empty results never replace
        // stored data.
        val templateList = list?.templateList
        val canSaveTemplateList =
            tabName != null && tabName.isNotEmpty() && list != null && templateList != null && templateList.isNotEmpty()
        if (!isEnable()) return
        if (entrance.isNullOrEmpty() || !canSaveTemplateList) return

        // Memory is updated at once, before the disk write; the non-null assertion holds because
        // canSaveTemplateList checked list.
        getCacheData(entrance).cacheInfo.tabDataMap[tabName] = list!!
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val value =
                    JsonCodec.get().encodeToString(ASHomeIdeaTabData.serializer(), list)
                if (value.isNotEmpty()) {
                    val key = getEntrancePrefix(entrance) + tabName!!
                    CacheStorageType.KEY_VALUE_STORE.putString(
                        key,
                        value,
                        FILE_NAME
                    )
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun getExpireMs(): Long {
        // The CMS value is read as a number of days: "1.5" gives 129,600,000 ms, and a missing or
        // non-numeric value falls back to 15 days.
        return ((CMSService.getParamConfig(
            "cms_as_home_idea_tab_cache_expire_day",
            "15"
        )?.toFloatOrNull()
            ?: 15f) * 24 * 60 * 60 * 1000).toLong()
    }

    /**
     * Creates an empty CacheData on first use, so every other member can read an entrance's state
     * without a null check.
     */
    private fun getCacheData(entrance: String): CacheData {
        var cacheData: CacheData? = cacheDataMap[entrance]
        if (cacheData == null) {
            cacheData = CacheData()
            cacheDataMap[entrance] = cacheData
        }
        return cacheData
    }

    private fun getEntrancePrefix(entrance: String): String {
        return "${entrance}_"
    }

    private fun needUpdateAfterLoadCache(): Boolean {
        return CMSService.getParamConfig(
            "cms_as_home_idea_tab_cache_update",
            "1"
        ) == "1"
    }

    private fun updateCacheFromRemote(entrance: String) {
        if (!isEnable()) return
        // 协程体为空，未做任何更新
        CoroutineScope(Dispatchers.IO).launch {
        }
    }

    /**
     * 在子线程保存tab列表到内存和本地
     */
    fun saveTabs(entrance: String?, list: List<ASHomeIdeaTabData>?) {
        if (!isEnable()) return
        if (list.isNullOrEmpty() || entrance.isNullOrEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Unlike saveList, the in-memory list is rebuilt inside the IO coroutine, so it
                // changes only after the launch has run.
                getCacheData(entrance).cacheInfo.tabList.clear()
                list.forEach {
                    // Each tab is copied with an empty templateList, so the list key stores only
                    // tab metadata and the caller's objects keep their templates; template data
                    // lives under the per-tab keys.
                    getCacheData(entrance).cacheInfo.tabList.add(it.copy().also { cp ->
                        cp.templateList = mutableListOf()
                    })
                }
                val value =
                    JsonCodec.get().encodeToString(
                        ListSerializer(ASHomeIdeaTabData.serializer()),
                        getCacheData(entrance).cacheInfo.tabList
                    )
                if (value.isNotEmpty()) {
                    val key = getEntrancePrefix(entrance) + SP_KEY_TAB_LIST
                    CacheStorageType.KEY_VALUE_STORE.putString(
                        key,
                        value,
                        FILE_NAME
                    )
                }
            } catch (_: Exception) {
            }
        }
    }
}
