/*
 * Turns RecyclerView scroll callbacks into a user-scroll signal on NewSearchPage by reading and
 * resetting the page's touchMoved and touchActive flags. The page's touch handling sets these
 * flags, and this listener only clears touchMoved.
 */
package com.alrivik.feature.novel.search.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal class SearchScrollListener(
    private val mPage: NewSearchPage
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, recyclerView, newState))
            return
        }
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // touchMoved is cleared only when scrolling stops with no touch active, so a
                // scroll that settles while a finger is still down keeps the flag.
                if (!mPage.touchActive) {
                    mPage.touchMoved = false
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, recyclerView, dx, dy))
            return
        }
        super.onScrolled(recyclerView, dx, dy)
        // Every scroll step while touchMoved is set calls onUserScrollStart, so it can run many
        // times in one gesture.
        if (mPage.touchMoved) {
            mPage.onUserScrollStart()
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
