/*
 * Relays pull offsets from the refresh layout's header and footer to the main tab view as they
 * move.
 */
package com.bririlin.clouddrive.homepage.maintab

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener

class HeaderDragListener (internal val mainTabView: CDHomePageMainTabView) :
    SimpleMultiListener() {
    override fun onHeaderMoving(
        header: com.scwang.smart.refresh.layout.api.RefreshHeader,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerBarheight: Int,
        extendHeight: Int
    ) {
        // Forwarded on every move regardless of isDragging; percent and the height arguments are
        // ignored.
        mainTabView.updateHeaderHeight(offset)
    }

    override fun onFooterMoving(
        footer: com.scwang.smart.refresh.layout.api.RefreshFooter?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        footerHeight: Int,
        extendHeight: Int
    ) {
        // Only the offset is used; the nullable footer is never read.
        mainTabView.updateFootMovingDistance(offset)
    }
}
