/*
 * Handles the outcome of a feedback report for an item in the feedback list. On success it shows a
 * confirmation toast and passes the list view's post to its feedback callback. For activity-banner
 * posts it also stores a flag in shared preferences. On failure it only shows a retry toast.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.SharedPrefsUtil
import com.norveza.platform.report.ReportCallback
import platform.SQMobilePlatform
import app.service.api.AdService

internal class FeedbackSubmitCallback(
    private val adapter: PostContentFeedBackListView.FeedBackItemAdapter
) : ReportCallback {

    override fun onReportResult(success: Boolean, message: String?) {
        if (success) {
            SQMobilePlatform.getService(AdService::class.java)
                .showToast("已为您减少推荐此类内容")
            with(adapter.listView) {
                postContentFeedBackCallback?.onFeedBackSuccess(postInfo)

                if (postInfo is PostStyleActivityBannerInfo) {
                    val bannerInfo = postInfo as PostStyleActivityBannerInfo
                    val moduleId = bannerInfo.moduleId
                    // The key joins the current user id and the banner's module id, so user 42
                    // with module 7 gives "42_7", which keeps the flag separate for each account
                    // and banner.
                    SharedPrefsUtil.putBoolean(
                        "post_style_activity_banner_illegal_report",
                        "${SQMobilePlatform.getService(AccountManagerApi::class.java).getUserId()}_$moduleId",
                        true
                    )
                }
            }
        } else {
            SQMobilePlatform.getService(AdService::class.java)
                .showToast("提交失败，请重试")
        }
    }
}
