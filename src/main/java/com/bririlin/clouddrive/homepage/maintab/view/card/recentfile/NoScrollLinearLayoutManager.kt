/*
 * Lays out items in a vertical list that never scrolls vertically by itself.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Returning false makes RecyclerView ignore vertical drags and flings.
     */
    override fun canScrollVertically(): Boolean = false
}
