package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import com.alrivik.feature.clouddrive.member.MemberModel

/**
 * Runnable that rebuilds the banner layout from the current [MemberModel]
 * by delegating to [HeadBannerContainerView.buildBannerLayout].
 *
 * @param container The container view host.
 * @param isLohotBanner Flag passed on to [HeadBannerContainerView.buildBannerLayout].
 */
class BannerMemberRetryTask(
    private val container: HeadBannerContainerView,
    private val isLohotBanner: Boolean,
) : Runnable {

    override fun run() {
        // The model is fetched at run time, so a delayed retry sees any member state updated after
        // it was scheduled.
        val model = MemberModel.getInstance()
        container.buildBannerLayout(model, isLohotBanner)
    }
}
