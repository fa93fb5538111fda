/*
 * Runnable that, when run, fetches the shared member model and passes it to the container's
 * default-view build, together with the force flag and request time it was created with.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import com.alrivik.feature.clouddrive.member.MemberModel

/**
 * 取得 [MemberModel] 实例并交给 [HeadBannerContainerView] 构建视图的任务。
 */
class MemberRefreshTask(
    val container: HeadBannerContainerView,
    val forceRefresh: Boolean,
    val requestTime: Long
) : Runnable {
    override fun run() {
        val model = MemberModel.getInstance()
        container.buildDefaultView(model, forceRefresh, requestTime)
    }
}
