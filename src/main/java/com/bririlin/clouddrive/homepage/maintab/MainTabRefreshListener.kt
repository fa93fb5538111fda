package com.bririlin.clouddrive.homepage.maintab

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader

/**
 * Main tab refresh listener.
 *
 * Suppresses the continue card while the user drags the refresh header or footer
 * and forwards the moving offsets to the main tab view.
 *
 * @param tabView The main tab view to notify of refresh events
 */
class MainTabRefreshListener(
    private val tabView: CDHomePageMainTabView,
) : SimpleMultiListener() {

    override fun onFooterMoving(
        footer: RefreshFooter?, isDragging: Boolean, percent: Float,
        offset: Int, height: Int, maxDragHeight: Int,
    ) {
        // Only a user drag that has moved the header or footer suppresses the card.
        if (isDragging && offset != 0) {
            tabView.onInternalHomeLeave("scroll")
        }
        // Forwarded on every call, including offset 0, so the tab view sees the return to rest.
        tabView.updateFootMovingDistance(offset)
    }

    override fun onHeaderMoving(
        header: RefreshHeader, isDragging: Boolean, percent: Float,
        offset: Int, height: Int, maxDragHeight: Int,
    ) {
        if (isDragging && offset != 0) {
            tabView.onInternalHomeLeave("scroll")
        }
        tabView.updateHeaderHeight(offset)
    }
}
