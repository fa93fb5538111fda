/*
 * Turns a received user info into a filtered list of banner items and hands it to onResult. On the
 * UI thread it reads the login state and the member model. Then, in a coroutine on the Main
 * dispatcher, it fetches user tags and filters the CMS items by those tags and the login state.
 * Any failure other than cancellation yields an empty list with tagFetchSuccess false, so onResult
 * still runs on the main thread unless the coroutine is cancelled.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import account.AccountSession
import android.webkit.ValueCallback
import cms.CmsData
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.fetchCloudDriveUserTags
import com.alrivik.feature.clouddrive.member.MemberModel
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.userbanner.UserBannerLogger

class UserInfoValueCallback(
    private val cmsData: CmsData,
    private val onResult: (List<CDUserBannerCmsDataItem>, Boolean, Boolean, MemberModel?) -> Unit
) : ValueCallback<UserInfo> {

    override fun onReceiveValue(unifiedUserInfo: UserInfo?) {
        val cmsDataCopy = cmsData
        val onResultCopy = onResult
        ThreadManager.post(ThreadManager.THREAD_UI) {
            val isLogin = AccountSession.getInstance().isLogin()
            // A null user info gives a null member model but still goes on to produce a result.
            val memberModel = if (unifiedUserInfo != null) unifiedUserInfo.member else null
            CoroutineScope(Dispatchers.Main).launch {
                var tagFetchSuccess = true
                val items: List<CDUserBannerCmsDataItem> = try {
                    UserBannerLogger.logInfo("audience_filter", "phase" to "tag_fetch_start",
                        "inputCount" to cmsDataCopy.items.size, "isLogin" to isLogin)
                    val userTags = fetchCloudDriveUserTags()
                    UserBannerLogger.logInfo("audience_filter", "phase" to "tag_fetch_complete",
                        "inputCount" to cmsDataCopy.items.size, "isLogin" to isLogin, "hasUserTags" to (userTags != null))
                    UserBannerFilter.filterItems(cmsDataCopy.items, userTags, isLogin)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    UserBannerLogger.logError("audience_filter", "phase" to "exception",
                        "errorType" to e.javaClass.simpleName)
                    // This flag lets callers tell a failed fetch from a filter that simply kept no
                    // items.
                    tagFetchSuccess = false
                    emptyList()
                }
                UserBannerLogger.logInfo("audience_filter", "phase" to "after",
                    "inputCount" to cmsDataCopy.items.size, "outputCount" to items.size, "isLogin" to isLogin)
                onResultCopy.invoke(items, tagFetchSuccess, isLogin, memberModel)
            }
        }
    }
}
