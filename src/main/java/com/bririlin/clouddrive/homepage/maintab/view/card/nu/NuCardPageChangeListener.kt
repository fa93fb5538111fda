/*
 * Keeps a NuCardV2ShellCardView in step with its ViewPager2. While the pager is dragged or
 * settling, auto-scrolling and all playback pause. Once the pager is idle and the shell allows
 * autoplay, only the current page plays and auto-scrolling resumes. Raw pager positions are
 * wrapped to logical card indexes before any lookup.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import androidx.viewpager2.widget.ViewPager2

internal class NuCardPageChangeListener(private val shellCardView: NuCardV2ShellCardView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            if (shellCardView.canAutoPlay()) {
                shellCardView.pagerAdapter?.playOnly(shellCardView.wrapIndex(shellCardView.pagerPosition))
                shellCardView.autoScroller?.resume()
            }
            return
        }
        shellCardView.autoScroller?.pause()
        shellCardView.pagerAdapter?.pauseAll()
    }

    /**
     * Playback starts here only if the pager is already idle; otherwise onPageScrollStateChanged
     * starts it when scrolling ends.
     */
    override fun onPageSelected(rawPosition: Int) {
        shellCardView.pagerPosition = rawPosition
        val logicalPosition: Int = shellCardView.wrapIndex(rawPosition)
        shellCardView.currentCard = shellCardView.cards.getOrNull(logicalPosition)
        shellCardView.updateIndicator(shellCardView.cards.size, logicalPosition)
        shellCardView.updateTitle(shellCardView.cards.getOrNull(logicalPosition))
        shellCardView.markCardSeen(logicalPosition)
        shellCardView.reportCardDisplay(rawPosition)
        shellCardView.autoScroller?.restartAt(rawPosition)
        if (shellCardView.viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE && shellCardView.canAutoPlay()) {
            shellCardView.pagerAdapter?.playOnly(logicalPosition)
        }
    }
}
