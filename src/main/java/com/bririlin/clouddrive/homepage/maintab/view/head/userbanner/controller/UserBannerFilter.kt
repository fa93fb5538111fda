/*
 * Narrows CMS user-banner items to those that fit the current user, and logs an entry and an exit
 * summary for every call. Without user tags, or when logged out, the only test is the "default"
 * member scene. When logged in, each item passes in turn through member type, member status, three
 * expiry thresholds and, for the "capacity" item, a capacity check. Each rejection is logged with
 * a reason code. Only the logged-in path deduplicates and reorders the special items.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.model.CloudDriveUserTags
import com.alrivik.feature.clouddrive.member.MemberModel
import app.userbanner.UserBannerLogger

/**
 * User banner filter.
 * Filter cms data items by member_scene, member_status, expire, capacity, etc,
 * then keep a single capacity item and a single member_expired item.
 */
object UserBannerFilter {

    /**
     * Logs the activity id only through UserBannerLogger.hashHex, together with a short reason
     * code.
     */
    private fun logFilteredItem(item: CDUserBannerCmsDataItem, reason: String) {
        UserBannerLogger.logWarning("filter_item",
            "itemToken" to UserBannerLogger.hashHex(item.activityId),
            "reason" to reason)
    }

    fun filterItems(
        allItems: List<CDUserBannerCmsDataItem>,
        userTags: CloudDriveUserTags?,
        isLogin: Boolean
    ): List<CDUserBannerCmsDataItem> {
        val filterMode = if (userTags != null && isLogin) "login" else "logout"
        UserBannerLogger.logInfo("filter_summary",
            "phase" to "entry",
            "mode" to filterMode,
            "inputCount" to allItems.size,
            "isLogin" to isLogin,
            "hasUserTags" to (userTags != null))
        // An empty input returns early, but still writes the exit summary so that each entry log
        // has a matching exit.
        if (allItems.isEmpty()) {
            UserBannerLogger.logInfo("filter_summary",
                "phase" to "exit", "mode" to filterMode, "inputCount" to 0, "outputCount" to 0)
            return emptyList()
        }
        val filteredItems = ArrayList<CDUserBannerCmsDataItem>()
        if (userTags == null || !isLogin) {
            for (item in allItems) {
                val scene = item.memberScene ?: emptyList()
                // An item whose member scene is null or empty passes in logout mode.
                if (scene.isNotEmpty()) {
                    // 登出状态：只处理 default 场景
                    if (!scene.contains("default")) {
                        logFilteredItem(item, "logout_scene")
                        continue
                    }
                }
                filteredItems.add(item)
            }
        } else {
            // logged in
            // get expire time & day of member
            val memberType = userTags.memberType
            val memberStatus = userTags.memberStatus
            val zvipExpireTime = userTags.zvipToExpire
            val svipExpireTime = userTags.svipToExpire
            val vipExpireTime = userTags.vipToExpire
            val totalCapacity = userTags.capacity
            // Read once per call from the MemberModel singleton, rather than once per item.
            val is88VipMember = MemberModel.getInstance().is88Vip()
            for (item in allItems) {
                // filter by current memberType and status
                val memberTypeMatch = item.memberScene ?: emptyList()
                // If either the user's member type or the item's scene list is empty, the check is
                // skipped and the item passes.
                if (memberType.isNotEmpty() && memberTypeMatch.isNotEmpty()) {
                    val match = memberTypeMatch.contains(memberType)
                    // An item tagged "88VIP" also matches 88VIP members, whatever their member
                    // type.
                    val special88VipMatch = memberTypeMatch.contains("88VIP") && is88VipMember
                    if (!match && !special88VipMatch) {
                        logFilteredItem(item, "member_scene")
                        continue
                    }
                }
                val memberStatusMatch = item.memberStateScene ?: emptyList()
                // The status check follows the same rule: an empty value on either side lets the
                // item through.
                if (memberStatus.isNotEmpty() && memberStatusMatch.isNotEmpty() && !memberStatusMatch.contains(memberStatus)
                ) {
                    logFilteredItem(item, "member_state")
                    continue
                }
                // filter by expire
                if (zvipExpireTime.isNotEmpty() && item.zvipToExpire.isNotEmpty()) {
                    // Non-numeric text counts as 0. An item passes when its value is at least the
                    // user's: with a user value of "10", an item value of "7" is dropped and "15"
                    // is kept.
                    val itemZvipExpire = (item.zvipToExpire.toIntOrNull() ?: 0)
                    val userZvipExpire = (zvipExpireTime.toIntOrNull() ?: 0)
                    if (itemZvipExpire < userZvipExpire) {
                        logFilteredItem(item, "zvip_expire")
                        continue
                    }
                }
                if (svipExpireTime.isNotEmpty() && item.svipToExpire.isNotEmpty()) {
                    val itemSvipExpire = (item.svipToExpire.toIntOrNull() ?: 0)
                    val userSvipExpire = (svipExpireTime.toIntOrNull() ?: 0)
                    if (itemSvipExpire < userSvipExpire) {
                        logFilteredItem(item, "svip_expire")
                        continue
                    }
                }
                if (vipExpireTime.isNotEmpty() && item.vipToExpire.isNotEmpty()) {
                    val itemVipExpire = (item.vipToExpire.toIntOrNull() ?: 0)
                    val userVipExpire = (vipExpireTime.toIntOrNull() ?: 0)
                    if (itemVipExpire < userVipExpire) {
                        logFilteredItem(item, "vip_expire")
                        continue
                    }
                }
                // filter by capacity
                try {
                    // Only the item with activityId "capacity" is checked here. The capacity field
                    // takes priority, and the capacityUsed range is consulted only when capacity
                    // is blank.
                    if (item.activityId == "capacity") {
                        if (item.capacity.isNotEmpty()) {
                            // capacity: minimum capacity threshold of the item
                            try {
                                // For example, an item threshold of 100 against a user capacity of
                                // 200 is dropped. Text that does not parse as an Int throws, and
                                // the inner catch drops the item as capacity_parse.
                                if (item.capacity.toInt() < userTags.capacity) {
                                    logFilteredItem(item, "capacity_threshold")
                                    continue
                                }
                            } catch (e: Exception) {
                                logFilteredItem(item, "capacity_parse")
                                continue
                            }
                        } else if (item.capacityUsed.isNotEmpty() && !inCapacityRange(item.capacityUsed, totalCapacity)) {
                            // capacityUsed: "min-max" usage range of the item
                            logFilteredItem(item, "capacity_range")
                            continue
                        }
                    }
                } catch (e: Exception) {
                    // Any other exception in the capacity stage drops the item and logs an error
                    // rather than a warning.
                    UserBannerLogger.logError("filter_exception",
                        "itemToken" to UserBannerLogger.hashHex(item.activityId),
                        "stage" to "capacity",
                        "errorType" to e.javaClass.simpleName)
                    continue
                }
                filteredItems.add(item)
            }
            // only the first capacity / member_expired item is kept, and it is moved to the end of the list
            val capacityItem = filteredItems.firstOrNull { it.activityId == "capacity" }
            val memberExpiredItem = filteredItems.firstOrNull { it.activityId == "member_expired" }
            // Later duplicates are only logged here; the removeAll below is what discards them.
            filteredItems.filter { it.activityId == "capacity" }
                .drop(1).forEach { logFilteredItem(it, "special_duplicate") }
            filteredItems.filter { it.activityId == "member_expired" }
                .drop(1).forEach { logFilteredItem(it, "special_duplicate") }
            // The remaining items keep their input order, and the kept capacity item and then the
            // member_expired item are appended after them.
            filteredItems.removeAll { it.activityId == "capacity" || it.activityId == "member_expired" }
            if (capacityItem != null) {
                filteredItems.add(capacityItem)
            }
            if (memberExpiredItem != null) {
                filteredItems.add(memberExpiredItem)
            }
        }
        // In logout mode, duplicate capacity and member_expired items are all still present in the
        // output.
        UserBannerLogger.logInfo("filter_summary",
            "phase" to "exit", "mode" to filterMode,
            "inputCount" to allItems.size, "outputCount" to filteredItems.size)
        return filteredItems
    }

    /**
     * Checks whether [capacity] lies within a "min-max" range.
     *
     * @return true if the range is blank, malformed or not numeric, or if the capacity is inside it
     */
    fun inCapacityRange(range: String?, capacity: Long): Boolean {
        // The check is lenient: a blank or unparseable range never excludes an item.
        if (range.isNullOrBlank()) return true
        val rangeParts: List<String> = range.split("-")
        // A negative bound such as "-5-10" splits into three parts, so it returns true.
        if (rangeParts.size != 2) return true
        val a = rangeParts[0].toLongOrNull()
        val b = rangeParts[1].toLongOrNull()
        if (a == null || b == null) return true
        // The bounds may come in either order and are inclusive: with "500-100", a capacity of 300
        // gives min 100 and max 500, so the result is true; 100 and 500 also pass.
        val min = kotlin.math.min(a, b)
        val max = kotlin.math.max(a, b)
        return (min <= capacity) && (capacity <= max)
    }
}
