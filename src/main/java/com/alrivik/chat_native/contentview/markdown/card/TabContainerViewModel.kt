/*
 * Tab container card model. updateFromMessage parses the message JSON into TabContainerData, picks
 * the selected tab id, and once the QA state reports finished, resolves the selected tab's content
 * through the block handler into cardContent, marking the model ready and loaded. Selection, lock
 * and index are plain state that other code sets and reads. Several accessors and
 * updateFromMessage first offer the call to the companion ISurgeon.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

/**
 * Tab容器ViewModel
 *
 * 数据结构参考 TabContainerData
 */
class TabContainerViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    /** 解析后的Tab数据 */
    var tabContainerData: TabContainerData? = null
        get() {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "1")) {
                return flag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as TabContainerData?
            }
            // The setter is private, so only updateFromMessage in this class writes the parsed
            // data.
            return field
        }
        private set

    /** 当前选中的Tab ID */
    var selectedTabId: String? = null
        get() {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "3")) {
                return flag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as String?
            }
            return field
        }
        set(value) {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "4")) {
                flag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /** 是否锁定Tab选择 */
    var tabSelectionLocked: Boolean = false
        set(value) {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "6")) {
                flag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /** The selected tab's content with its card references expanded: the card's copy text. */
    var cardContent: String? = null

    /** 当前选中Tab的索引 */
    var selectedTabIndex: Int = 0
        get() {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "7")) {
                return flag!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as Int
            }
            return field
        }
        set(value) {
            val flag = surgeonFlag
            if (InstrumentAPI.support(flag, "8")) {
                flag!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    override fun updateFromMessage(load: MessageMultiLoad): Boolean {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "9")) {
            return flag!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, load)) as Boolean
        }
        // Whatever the parse returns, including null, overwrites the previously parsed data.
        val parsed = JSON.parseObject(load.content, TabContainerData::class.java)
        tabContainerData = parsed

        // 仅在未锁定选中状态时更新默认Tab
        if (selectedTabId == null || !tabSelectionLocked) {
            // The default tab overwrites the selection unless a lock is set and a selection
            // already exists; with no selection yet, the default applies even when locked.
            // Example: locked with "t2" selected keeps "t2", while unlocked each update resets to
            // defaultTab.
            selectedTabId = parsed?.defaultTab
        }

        // 解析当前选中 tab 的内容
        val tabs = tabContainerData?.tabs
        // With no tabs, nothing else changes and cardContent keeps its current value.
        if (!tabs.isNullOrEmpty()) {
            val existingContent = cardContent
            // Once cardContent is non-empty it is not recomputed here, so later updates or tab
            // changes leave it as it is.
            if (!existingContent.isNullOrEmpty()) {
                // 内容已存在时不再重新解析
            } else {
                // Content is resolved only after the QA state reports finished; before that, or
                // without a blockHandler, nothing is set and a later update tries again.
                if (blockHandler?.messageViewModel?.messageStateFlow?.value?.qaState?.isFinish() == true) {
                    // A non-empty selected id is looked up among the tabs and may match none,
                    // which passes null content on; a null or empty id falls back to the first
                    // tab.
                    val selectedTab = if (selectedTabId?.isNotEmpty() == true) {
                        tabContainerData?.tabs?.find { it.tabId == selectedTabId }
                    } else {
                        tabContainerData?.tabs?.firstOrNull()
                    }
                    var content: String? = null
                    blockHandler?.let {
                        content = it.resolveCardReferences(selectedTab?.content)
                    }
                    cardContent = content
                    // Only non-blank content marks the model ready and loaded. An empty result is
                    // retried on the next update, while a whitespace-only result stays in
                    // cardContent, which stops further resolution without marking it ready.
                    if (!cardContent.isNullOrBlank()) {
                        ready = true
                        setLoaded(true)
                    }
                }
            }
        }

        // The local path reports true whether or not the content was resolved.
        return true
    }

    companion object {
        /**
         * Shared by all instances; consulted by the diverted accessors and by updateFromMessage.
         */
        private var surgeonFlag: ISurgeon? = null
    }
}
