/*
 * Decides whether to show a home-page card about cloud storage running out, based on remote CMS
 * config, and handles taps on it. observeCmsConfig registers a listener for the guide config; each
 * update is stored in cmsItems and passed to handleNoneSpaceCmsList. On the main dispatcher that
 * method fetches user tags, filters items with filterByUserTags and takes the first content of the
 * first match. It then checks display limits in canShowNoneSpaceCard, which reads a second CMS key
 * and NoneSpaceStorage, and either binds the card or hides it. onSpaceCardClicked routes a tap to
 * a purchase flow or a reward claim and reports a click; recordNoneSpaceCardShown updates the
 * shown counters.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground

import app.clouddrive.backup.BackupUtils
import com.bririlin.clouddrive.homepage.maintab.view.foreground.StorageLimitExceededView
import com.bririlin.clouddrive.homepage.maintab.view.foreground.model.NoneSpaceCmsContent
import com.bririlin.clouddrive.homepage.maintab.view.foreground.model.NoneSpaceCmsItem
import com.bririlin.clouddrive.homepage.model.CloudDriveUserTags
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.clouddrive.homepage.model.fetchCloudDriveUserTags
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.config.SoftInfo
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.ucweb.common.util.thread.ThreadManager
import fv2.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import storage.NoneSpaceStorage

object NoneSpaceCardHelper {
    /**
     * Parsed control entry; when its fields are missing or unparseable, interval falls back to 7,
     * maxNum to 2 and enable to true.
     */
    data class CloudDriveSpaceCmsVersionControl(val enable: Boolean, val interval: Int, val maxNum: Int, val uniqueId: String)

    /**
     * Bound to one card view; every callback replaces the shared cmsItems and re-evaluates the
     * card, and any exception is logged rather than thrown back into the CMS callback.
     */
    class CmsDataListener(private val cardView: StorageLimitExceededView) : MultiDataConfigListener<NoneSpaceCmsItem> {
        override fun onMultiDataChanged(key: String?, result: CMSMultiData<NoneSpaceCmsItem>?, fromLocal: Boolean) {
            try {
                // A null result or list becomes an empty list, which hides the card.
                val items = result?.bizDataList?.filterNotNull() ?: emptyList()
                cmsItems = items
                handleNoneSpaceCmsList(items, cardView)
            } catch (ex: Exception) {
                Logger2.e(ex.toString())
            }
        }
    }

    /**
     * Last list received by any CmsDataListener, with null entries removed; null until the first
     * callback arrives.
     */
    var cmsItems: List<NoneSpaceCmsItem>? = null

    /**
     * Each call registers another listener, so calling it twice evaluates the card twice per
     * update.
     */
    fun observeCmsConfig(cardView: StorageLimitExceededView) {
        cardView.onContentShown = NoneSpaceCardShownReporter()
        CMSService.getInstance().addMultiDataConfigListener("cms_cloud_none_space_guide", CmsDataListener(cardView))
    }

    /**
     * Every path ends in either hide() or bindContent(); the empty check runs before the coroutine
     * so no tag fetch is made for an empty list.
     */
    fun handleNoneSpaceCmsList(cmsList: List<NoneSpaceCmsItem>?, cardView: StorageLimitExceededView) {
        if (cmsList.isNullOrEmpty()) {
            cardView.hide()
            return
        }
        // A fresh scope that is never cancelled; Dispatchers.Main keeps the view calls on the main
        // thread after the suspending calls.
        CoroutineScope(Dispatchers.Main).launch {
            val userTags = fetchCloudDriveUserTags()
            if (userTags == null) {
                cardView.hide()
                return@launch
            }
            val items = filterByUserTags(userTags, cmsList)
            if (items.isNullOrEmpty()) {
                cardView.hide()
                return@launch
            }
            // Only the first matching item and its first content are considered; later matches are
            // not tried even if this one fails the limit check.
            val cmsItem = items.firstOrNull()
            val content = cmsItem?.content?.firstOrNull()
            if (content == null) {
                cardView.hide()
                return@launch
            }
            val uniqueId = content.uniqueId
            // Malformed control JSON makes the JSONArray or JSONObject constructor throw, which is
            // treated as "do not show".
            val canShow = try {
                canShowNoneSpaceCard(uniqueId)
            } catch (ex: JSONException) {
                Logger2.e(ex.toString())
                false
            }
            if (canShow == false) {
                cardView.hide()
                return@launch
            }
            cardView.bindContent(content)
        }
    }

    /**
     * Returns false when the matching entry has enable false, the store is invalid, today's limit
     * is reached, shownCount is not below maxNum, or the interval has not passed. With no matching
     * entry, maxNum and interval fall back to 0, not the parser defaults 2 and 7, so the count
     * check becomes 0 > shownCount.
     */
    suspend fun canShowNoneSpaceCard(uniqueId: String): Boolean {
        val cmsJson = CMSService.getInstance().getOriginCMSDataJson("cms_cloud_none_space_control_new")

        // Version control entry of the CMS config whose unique_id matches, or null
        val shouldShow: CloudDriveSpaceCmsVersionControl? = cmsJson?.let parse@{
            val trimmed = it.trim()
            // The config may be an array, whose first element is used, or an object; any other
            // text gives no entry.
            val obj = if (trimmed.startsWith("[")) JSONArray(trimmed).optJSONObject(0)
            else if (trimmed.startsWith("{")) JSONObject(trimmed) else null

            // Only content under items[0] is searched.
            obj?.optJSONArray("items")?.optJSONObject(0)?.optJSONArray("content")?.let { contentArray ->
                for (i in 0 until contentArray.length()) {
                    contentArray.optJSONObject(i)?.let { item ->
                        if (item.optString("unique_id", "") == uniqueId) {
                            val maxNum = item.optIntOption("max_num", 2)
                            val interval = item.optIntOption("interval", 7)
                            // Coerces loosely: false, 0 or strings such as "off" or " NO "
                            // disable; true, 2, "yes", other strings or an absent key enable.
                            val enable = when (val raw = item.opt("enable")) {
                                is Boolean -> raw
                                is Number -> raw.toInt() != 0
                                is String -> when (raw.trim().lowercase()) {
                                    "0", "false", "no", "n", "off" -> false
                                    else -> true
                                }

                                else -> true
                            }
                            // Leaves the parse lambda at the first matching unique_id, so later
                            // duplicates are ignored.
                            return@parse CloudDriveSpaceCmsVersionControl(
                                enable = enable, interval = interval, maxNum = maxNum, uniqueId = uniqueId
                            )
                        }
                    }
                }
                null
            }
        }

        // Only an explicit false stops here; a missing entry continues to the storage checks.
        if (shouldShow?.enable == false) return false

        // Key must match the one built in recordNoneSpaceCardShown so both read and write the same
        // record.
        val storeKey = "STORAGE_NONE_SPACE_KEY" + uniqueId
        val store = NoneSpaceStorage.load(storeKey)

        if (store.isValid() == false) return false
        // When checkInterval fails, the store is refreshed and the daily check is skipped;
        // otherwise canShowToday decides.
        if (!store.checkInterval()) {
            store.refresh()
        } else if (store.canShowToday() == false) {
            return false
        }
        val maxNum = shouldShow?.maxNum ?: 0
        val interval = shouldShow?.interval ?: 0
        // Example: maxNum 2 with shownCount 1 goes on to isIntervalPassed; with shownCount 2 it
        // returns false without calling it.
        return (maxNum > store.shownCount) && run {
            store.isIntervalPassed(interval)
        }
    }

    /**
     * Keeps items that pass every check in order; each check passes when either the user's tag or
     * the item's field is empty. Returns an empty list, never null, for missing input.
     */
    suspend fun filterByUserTags(userTags: CloudDriveUserTags?, list: List<NoneSpaceCmsItem>?): List<NoneSpaceCmsItem> {
        val result = mutableListOf<NoneSpaceCmsItem>()
        if (list.isNullOrEmpty() || userTags == null) return result

        val currentMember = UserInfoProxy.getInstance().getLoggedInMember()
        val is88Vip = currentMember?.is88Vip() == true

        // Same string vocabulary as the items' backupStateScene values.
        val backupState = if (BackupUtils.isTaskRunnable()) "ON" else "OFF"

        for (item in list) {
            val itemMemberScene = item.memberScene
            // An item whose memberScene lists "88VIP" also matches an 88VIP member whose
            // memberType is not listed.
            val matchMember = if (!userTags.memberType.isNullOrEmpty() && !itemMemberScene.isNullOrEmpty()) {
                if (itemMemberScene.contains(userTags.memberType!!)) true
                else if (itemMemberScene.contains("88VIP") && is88Vip) true
                else false
            } else true
            if (!matchMember) continue

            // A null or empty backupStateScene matches both states.
            val matchBackup = item.backupStateScene?.let { it.isEmpty() || it.contains(backupState) } ?: true
            if (!matchBackup) continue

            val matchZVip = if (!userTags.memberStatus.isNullOrEmpty() && !item.memberStateScene.isNullOrEmpty()) {
                item.memberStateScene!!.contains(userTags.memberStatus!!)
            } else true
            if (!matchZVip) continue

            // The item value is a ceiling: item "100" keeps a user with capacity 80 and drops one
            // with 120; non-numeric text counts as 0.
            val matchCapacity = if (!item.capacity.isNullOrEmpty()) {
                item.capacity!!.parseIntOrZero() >= userTags.capacity
            } else true
            if (!matchCapacity) continue

            // Same rule for expiry: item "7" keeps a user tagged "3" and drops one tagged "10".
            val matchZVipExpiry = if (!userTags.zvipToExpire.isNullOrEmpty() && !item.zvipToExpire.isNullOrEmpty()) {
                item.zvipToExpire!!.parseIntOrZero() >= userTags.zvipToExpire!!.parseIntOrZero()
            } else true
            if (!matchZVipExpiry) continue

            val matchSvipExpiry = if (!userTags.svipToExpire.isNullOrEmpty() && !item.svipToExpire.isNullOrEmpty()) {
                item.svipToExpire!!.parseIntOrZero() >= userTags.svipToExpire!!.parseIntOrZero()
            } else true
            if (!matchSvipExpiry) continue

            val matchVipExpiry = if (!userTags.vipToExpire.isNullOrEmpty() && !item.vipToExpire.isNullOrEmpty()) {
                item.vipToExpire!!.parseIntOrZero() >= userTags.vipToExpire!!.parseIntOrZero()
            } else true
            if (!matchVipExpiry) continue

            // Crowd ids must match exactly.
            val matchCrowd = if (!userTags.crowdId.isNullOrEmpty() && !item.crowdId.isNullOrEmpty()) {
                item.crowdId == userTags.crowdId
            } else true
            if (!matchCrowd) continue

            // Capacity section "a-b": the user's capacity must lie between the two bounds
            try {
                // Example "500-100": bounds sort to 100..500, capacity 300 keeps the item and 600
                // skips it. Text without exactly two numeric parts leaves the item in.
                val section = item.capacitySection?.split("-")
                if (section != null && section.size == 2) {
                    val first = section[0].toLongOrNull()
                    val second = if (first != null) section[1].toLongOrNull() else null
                    if (first != null && second != null) {
                        val min = minOf(first, second)
                        val max = maxOf(first, second)
                        // Capacity goes through its string form, so anything that is not a plain
                        // integer counts as 0.
                        val capacityVal = userTags.capacity.toString().toLongOrNull() ?: 0L
                        if (capacityVal !in min..max) continue
                    }
                }
            } catch (_: Exception) {
            }
            result.add(item)
        }
        return result
    }

    /**
     * The card is hidden on every tap; contentType 0 opens a purchase flow, other types claim a
     * reward, and the click is reported only for non-null content.
     */
    fun onSpaceCardClicked(cardView: StorageLimitExceededView, content: NoneSpaceCmsContent?) {
        if (content == null) {
            cardView.hide()
            return
        }
        cardView.hide()
        if (content.contentType == 0) {
            val member = (UserInfoProxy.getInstance().getLoggedInMember())
            // Members with ZVip enabled always get expect=zvip, whatever the scene.
            if (member?.isZVipEnabled() == true) {
                val zzVipScene = content.vipScene ?: "kkspace_new"
                LinkedHashMap<String, String>().apply {
                    put("expect", "zvip")
                }.let { launchCmsAction(zzVipScene, params = it) }
            } else {
                // Extra params are added only for scenes containing "kkspace_new"; a space member
                // takes priority over 88VIP, and otherwise the map stays empty.
                val isKkSpaceScene = content.vipScene?.contains("kkspace_new") == true
                val vipScene = content.vipScene ?: "kkspace_new"
                LinkedHashMap<String, String>().apply {

                    if (isKkSpaceScene) {
                        val latestMember = UserInfoProxy.getInstance().getLoggedInMember()
                        val expectSpace = latestMember?.isSpaceMember() == true
                        val is88Vip = latestMember?.is88Vip() == true

                        if (expectSpace) {
                            put("expect", "space")
                            put("show_space_tab", "1")
                        } else if (is88Vip) {
                            put("expect", "zvip")
                        }
                    }

                }.let { launchCmsAction(vipScene, params = it) }
            }
        } else {
            val actId = content.actId.orEmpty()
            val cardId = content.cardId.orEmpty()
            // Missing ids are sent as empty strings.
            ThreadManager.post(0, ClaimRewardTask(actId, cardId))
        }
        // Splits into four segments; only the second to fourth are passed to the report.
        val groups = "a2s0k.homepage.space.click".split(".")
        val cloudMap = CloudDriveStats.createBaseParams()
        cloudMap.putAll(CloudDriveStats.createAccountParams())
        cloudMap["space_title"] = "cms_cloud_none_space_guide"
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            groups[1],
            groups[2],
            groups[3],
            "space_click",
            null,
            cloudMap
        )
    }

    /**
     * Null scene becomes an empty string, and params are copied into a new mutable map before the
     * task is posted.
     */
    private fun launchCmsAction(
        vipScene: String?, goodsId: String? = null, fluType: Boolean = true,
        params: Map<String, String>? = null
    ) {
        val scene = vipScene.orEmpty()
        val mutableMap = params?.toMutableMap() ?: mutableMapOf()
        ThreadManager.post(2, SaveToPurchaseTask( scene, goodsId, fluType, mutableMap))
    }

    /**
     * Example: 3.9 gives 3, "5" gives 5, "abc" or an absent key gives defaultVal.
     */
    private fun JSONObject.optIntOption(name: String, defaultVal: Int): Int {
        return when (val value = opt(name)) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: defaultVal
            else -> defaultVal
        }
    }

    /**
     * Null or non-numeric text gives 0, so comparisons treat it as the smallest usual value.
     */
    private fun String?.parseIntOrZero(): Int = this?.toIntOrNull() ?: 0

    /**
     * Marks the per-id store read by canShowNoneSpaceCard, then bumps a separate count and
     * timestamp keyed by user id and app version, e.g. uid "u1" and version "2.0" give
     * "NoneSpaceCardKey_u12.0_show_num".
     */
    suspend fun recordNoneSpaceCardShown(uniqueId: String) {
        val storeKey = "STORAGE_NONE_SPACE_KEY" + uniqueId
        val store = NoneSpaceStorage.load(storeKey)
        store.markShown()

        val uid = UserInfoProxy.getInstance().getUid().orEmpty()
        val versionName = SoftInfo.getVersionName().orEmpty()
        val prefKey = "NoneSpaceCardKey_$uid$versionName"
        val currentCount = KeyValueStore.getInt(prefKey + "_show_num", 0)
        KeyValueStore.putInt(prefKey + "_show_num", currentCount + 1)
        KeyValueStore.putLong(prefKey + "_last_show_time", System.currentTimeMillis())
    }
}
