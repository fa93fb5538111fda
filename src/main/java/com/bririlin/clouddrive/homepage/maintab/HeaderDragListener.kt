package com.bririlin.clouddrive.homepage.maintab

import com.scwang.smart.refresh.layout.simple.b_2

class HeaderDragListener (internal val mainTabView: CDHomePageMainTabView) :
    b_2() {
    /**
     * The header drag offset becomes the header view's top margin in pixels.
     */
    override fun h(
        header: ov.d_2,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerBarheight: Int,
        extendHeight: Int
    ) {
        mainTabView.onHeaderMoved(offset)
    }

    /**
     * The footer offset is stored and feeds both the header fade and the add icon shift.
     */
    override fun a(
        footer: ov.c_2?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        footerHeight: Int,
        extendHeight: Int
    ) {
        mainTabView.onFootMoving(offset)
    }
}
