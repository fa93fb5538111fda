/*
 * A view callback that refreshes only RecentFileItemView2 items and ignores every other view.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import android.view.View

/**
 * 刷新实现了 [RecentFileItemView2] 的条目视图。
 */
class RecentFileItemRefresher : (View) -> Unit {
    override fun invoke(itemView: View) {
        if (itemView is RecentFileItemView2) {
            itemView.refresh()
        }
    }
}
