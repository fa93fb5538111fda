/*
 * Exposes the shell's ViewPager2 through the NuCardPager interface, so carousel code can read and
 * set the current item without holding the pager.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import app.carousel.NuCardPager

internal class NuCardPagerBridge(private val shellCardView: NuCardV2ShellCardView) : NuCardPager {
    override fun setCurrentPosition(position: Int, smoothScroll: Boolean) {
        shellCardView.viewPager.setCurrentItem(position, smoothScroll)
    }

    override fun getCurrentPosition(): Int {
        val viewPager = shellCardView.viewPager
        return viewPager.currentItem
    }
}
