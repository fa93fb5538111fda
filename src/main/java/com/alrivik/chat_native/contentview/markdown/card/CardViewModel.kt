/*
 * Turns a message's JSON content into a CardPayload of resource groups and shortcut items, then
 * marks the card as supported, loaded and collapsed. Parsing is lenient: content that fails to
 * parse gives an empty payload, missing arrays give empty lists, and missing string fields become
 * empty strings. Because of this, loadFromMessage returns true on every path.
 */
package com.alrivik.chat_native.contentview.markdown.card

import cardmodel.CardPayload
import cardmodel.ResourceGroup
import cardmodel.ResourceInfo
import cardmodel.ShortcutItem
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad

open class CardViewModel(sourceSeq: String) : CardViewModel2(sourceSeq) {

    /**
     * Null until loadFromMessage runs. After that it is never null, because that method always
     * assigns a payload object.
     */
    var payload: CardPayload? = null
        private set

    override fun loadFromMessage(messageMultiLoad: MessageMultiLoad): Boolean {
        // A parse exception is caught and turned into null, so the empty-payload fallback below is
        // used instead of the exception propagating.
        val json = try {
            JSON.parseObject(messageMultiLoad.content)
        } catch (e: Exception) {
            null
        }
        val loadPayload = json?.let {
            val groups = mutableListOf<ResourceGroup>()
            val resourceInfos = json.getJSONArray("resource_infos")
            if (resourceInfos != null) {
                // Each element of resource_infos becomes one ResourceGroup, in array order. That
                // element's results array becomes the group's ResourceInfo list.
                for (groupIndex in 0 until resourceInfos.size) {
                    val groupJson = resourceInfos.getJSONObject(groupIndex)
                    val resources = mutableListOf<ResourceInfo>()
                    val results = groupJson.getJSONArray("results")
                    if (results != null) {
                        for (resourceIndex in 0 until results.size) {
                            val resourceJson = results.getJSONObject(resourceIndex)
                            val resource = ResourceInfo(
                                resourceJson.getString("result") ?: "",
                                resourceJson.getString("type") ?: ""
                            )
                            resources.add(resource)
                        }
                    }
                    // getIntValue reads an absent width or height as 0. For example, a group
                    // holding only an id gets width 0, height 0 and empty url and md5.
                    val resourceGroup = ResourceGroup(
                        groupJson.getIntValue("width"),
                        groupJson.getString("id") ?: "",
                        resources,
                        groupJson.getString("url") ?: "",
                        groupJson.getIntValue("height"),
                        groupJson.getString("md5") ?: ""
                    )
                    groups.add(resourceGroup)
                }
            }

            val shortcutItems = mutableListOf<ShortcutItem>()
            val shortcutList = json.getJSONArray("shortcut_list")
            if (shortcutList != null) {
                for (itemIndex in 0 until shortcutList.size) {
                    val itemJson = shortcutList.getJSONObject(itemIndex)
                    val item = ShortcutItem(
                        itemJson.getString("name") ?: "",
                        itemJson.getString("text") ?: "",
                        itemJson.getString("type") ?: "",
                        itemJson.getString("scene") ?: ""
                    )
                    shortcutItems.add(item)
                }
            }

            CardPayload(groups, shortcutItems)
        } ?: CardPayload(listOf(), listOf())

        payload = loadPayload

        // The payload is assigned before these flags, so it is already in place when load
        // completion is set. The card always starts collapsed.
        setSupported(true)
        setDataChanged(false)
        setLoadComplete(true)
        getCardState().setExpanded(false)
        return true
    }
}
