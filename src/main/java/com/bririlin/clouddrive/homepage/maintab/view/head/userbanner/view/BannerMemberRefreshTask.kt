package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import com.alrivik.feature.clouddrive.member.MemberModel

/**
 * Runnable that rebuilds the banner layout from the current [MemberModel].
 *
 * @param container The container view.
 * @param isLohotBanner Flag passed on to [HeadBannerContainerView.buildBannerLayout].
 */
class BannerMemberRefreshTask(
    private val container: HeadBannerContainerView,
    private val isLohotBanner: Boolean,
) : Runnable {

    override fun run() {
        // The singleton is read when the task runs, not when it is created, so a posted task uses
        // the member state of that moment.
        val model = MemberModel.getInstance()
        container.buildBannerLayout(model, isLohotBanner)
    }
}
