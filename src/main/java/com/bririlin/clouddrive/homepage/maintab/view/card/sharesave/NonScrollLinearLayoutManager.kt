/*
 * A vertical LinearLayoutManager that reports no scrolling on either axis, so the RecyclerView it
 * drives never scrolls its own content.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
