/*
 * Converts a nullable list of CMS tab configs into NovelTabInfo objects in the same order, one per
 * config. A null or empty input returns null rather than an empty list. Most fields are copied
 * directly, and bizType is parsed from text to an integer.
 */
package bookstore

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.readingcenter.novel.bookstore.config.cms.BookstoreTabCmsData
import novel.tab.NovelTabInfo

/**
 * 将小说频道 CMS 下发的 tab 配置映射为 UI 层的 [NovelTabInfo]。
 */
object BookstoreTabMapper {
    @Transient
    private var surgeonFlag: ISurgeon? = null
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun convertTabConfigs(configs: List<BookstoreTabCmsData.Config>?): List<NovelTabInfo>? {
        val surgeonFlag = surgeonFlag
        // When the flag supports id "1", the dispatched result is returned instead of running the
        // mapping below.
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(configs)) as List<NovelTabInfo>?
        }
        if (configs.isNullOrEmpty()) {
            return null
        }
        val tabInfos = mutableListOf<NovelTabInfo>()
        configs.forEach { config ->
            val tabInfo = NovelTabInfo()
            tabInfo.isDefaultCheck = config.defaultCheck
            tabInfo.renderType = config.renderType
            tabInfo.tag = config.tag
            tabInfo.icon = config.icon
            tabInfo.renderType = config.renderType
            tabInfo.title = config.title
            tabInfo.moduleId = config.moduleId
            tabInfo.page = config.page
            try {
                // Text that is not a valid integer, such as "abc", is swallowed, and the tab keeps
                // NovelTabInfo's default bizType instead of failing the whole conversion.
                tabInfo.bizType = config.bizType.toInt()
            } catch (_: Exception) {
            }
            tabInfos.add(tabInfo)
        }
        return tabInfos
    }
}
