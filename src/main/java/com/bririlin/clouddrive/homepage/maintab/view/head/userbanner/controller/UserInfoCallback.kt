/*
 * Receives the account info and, on the UI thread, filters the CMS banner items down to those that
 * fit the current user before handing them to onResult. handleUserInfo reads the login state, then
 * launches a Main-dispatcher coroutine that fetches user tags. Without tags or login, only default
 * items pass. Otherwise each item is checked against member type, member status, three expiry
 * fields and capacity. Kept capacity and member_expired items are moved after the others before
 * the result is delivered.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import account.AccountManager
import android.webkit.ValueCallback
import userbanner.UserBannerState
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.model.CloudDriveUserTags
import com.bririlin.clouddrive.homepage.model.UserAccountInfo
import com.bririlin.clouddrive.homepage.model.fetchCloudDriveUserTags
import com.alrivik.feature.clouddrive.member.MemberModel
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2

internal class UserInfoCallback(
    private val cmsData: UserBannerState,
    private val onResult: (List<CDUserBannerCmsDataItem>, Boolean, Boolean, MemberModel?) -> Unit,
) : ValueCallback<UserAccountInfo> {
    override fun onReceiveValue(unifiedUserInfo: UserAccountInfo?) {
        // Handling is posted to the UI thread rather than run on the caller's thread.
        ThreadManager.post(ThreadManager.THREAD_UI) {
            handleUserInfo(cmsData, unifiedUserInfo, onResult)
        }
    }

    private fun handleUserInfo(
        cmsData: UserBannerState,
        userInfo: UserAccountInfo?,
        onResult: (List<CDUserBannerCmsDataItem>, Boolean, Boolean, MemberModel?) -> Unit,
    ) {
        // Read once, before the coroutine starts, so the result reflects login state at this
        // moment even if it changes while tags are fetched.
        val isLogin = AccountManager.getInstance().isLogin()
        val model = userInfo?.member
        CoroutineScope(Dispatchers.Main).launch {
            val userTags = fetchCloudDriveUserTags()
            val list = cmsData.items
            val filtered: List<CDUserBannerCmsDataItem> = if (list.isEmpty()) {
                emptyList()
            } else if (userTags == null || !isLogin) {
                list.filter { item ->
                    val memberScene = item.memberScene ?: emptyList()
                    memberScene.isEmpty() || memberScene.contains("default")
                }
            } else {
                val result = ArrayList<CDUserBannerCmsDataItem>()
                if (list.isNotEmpty()) {
                    val memberType = userTags.memberType
                    val memberStatus = userTags.memberStatus
                    val userZvipToExpire = userTags.zvipToExpire
                    val userSvipToExpire = userTags.svipToExpire
                    val userVipToExpire = userTags.vipToExpire
                    val userCapacity = userTags.capacity
                    val is88Vip = MemberModel.getInstance().is88Vip()
                    for (item in list) {
                        val memberScene = item.memberScene ?: emptyList()
                        // With a user type and a non-empty scene list, the item needs the user's
                        // type in that list, or the scene checked through is88Vip when that
                        // returns true; an empty user type skips this check.
                        if (memberType.length > 0 && memberScene.isNotEmpty()) {
                            if (!memberScene.contains(memberType)) {
                                if (!(memberScene.contains("88VIP") && is88Vip)) {
                                    continue
                                }
                            }
                        }
                        val memberStateScene = item.memberStateScene ?: emptyList()
                        // Status follows the same rule, but with no alternative scene.
                        if (memberStatus.length > 0 && memberStateScene.isNotEmpty() && !memberStateScene.contains(memberStatus)) {
                            continue
                        }
                        // An item is dropped when its expiry number is below the user's. For
                        // example, item "7" against user "30" drops it, while item "30" against
                        // user "7" keeps it. Non-numeric strings count as 0, and an empty string
                        // on either side skips the check.
                        if (userZvipToExpire.length > 0 && item.zvipToExpire.length > 0) {
                            if ((item.zvipToExpire.toIntOrNull() ?: 0) < (userZvipToExpire.toIntOrNull() ?: 0)) {
                                continue
                            }
                        }
                        if (userSvipToExpire.length > 0 && item.svipToExpire.length > 0) {
                            if ((item.svipToExpire.toIntOrNull() ?: 0) < (userSvipToExpire.toIntOrNull() ?: 0)) {
                                continue
                            }
                        }
                        if (userVipToExpire.length > 0 && item.vipToExpire.length > 0) {
                            if ((item.vipToExpire.toIntOrNull() ?: 0) < (userVipToExpire.toIntOrNull() ?: 0)) {
                                continue
                            }
                        }
                        if (capacityExcluded(item, userTags, userCapacity)) continue
                        result.add(item)
                    }
                    // Taken before the removal so these two items can be added back after it.
                    val capacityActivity = result.firstOrNull { it.activityId == "capacity" }
                    val expiredActivity = result.firstOrNull { it.activityId == "member_expired" }
                    // Whatever ExpiredActivityFilter matches is removed; the two items saved above
                    // are then appended, which puts them after every other kept item.
                    result.removeAll(ExpiredActivityFilter())
                    if (capacityActivity != null) {
                        result.add(capacityActivity)
                    }
                    if (expiredActivity != null) {
                        result.add(expiredActivity)
                    }
                }
                result
            }
            // Runs on the Main dispatcher. The second argument is always true, and model is the
            // member from the received info, or null when no info came.
            onResult.invoke(filtered, true, isLogin, model)
        }
    }

    /**
     * Returns true to drop an item, and only items with activity id capacity can be dropped. A
     * non-empty capacity field drops the item when its number is below the user's capacity, so
     * "100" against 200 drops it; a non-numeric value is logged and also drops it. Otherwise a
     * non-empty capacityUsed drops the item when ActivityRangeChecker.isInRange is false for the
     * user's capacity. An item with both fields empty is kept.
     */
    private fun capacityExcluded(
        item: CDUserBannerCmsDataItem,
        userTags: CloudDriveUserTags,
        userCapacity: Long,
    ): Boolean {
        try {
            if (item.activityId != "capacity") return false
            if (item.capacity.length > 0) {
                return try {
                    Integer.parseInt(item.capacity) < userTags.capacity
                } catch (e: Exception) {
                    try {
                        Logger2.e("线上配置字段错误，应该要是数字，包括负数。$e")
                        true
                    } catch (e2: Exception) {
                        Logger2.e(e2.toString())
                        false
                    }
                }
            }
            if (item.capacityUsed.length > 0) {
                return !ActivityRangeChecker.isInRange(item.capacityUsed, userCapacity)
            }
        } catch (e: Exception) {
            // Any other exception is logged and the item is kept.
            Logger2.e(e.toString())
        }
        return false
    }
}
