/*
 * Supplies ViewPager2 with one fragment per TabItem, choosing the fragment class by tab type.
 * setTabs replaces the list and rebinds every page. Item IDs come from the tab type's ordinal, and
 * containsItem checks the same value, so FragmentStateAdapter keeps the fragments whose type is
 * still listed. getFragmentAt, hasFragments and getTabType answer position queries from the
 * current list and return null, false or NONE when nothing matches.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 状态管理（FragmentStateAdapter）
 * - FragmentStateAdapter继承自RecyclerView.Adapter，使用RecyclerView复用机制，并适合管理Fragment
 * - 它以 "f" + getItemId 作为fragment的tag，因此可以获取真实的fragment
 */
class TabPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var tabs: List<TabItem> = emptyList()

    fun setTabs(newTabs: List<TabItem>) {
        tabs = newTabs
        notifyDataSetChanged()
    }

    /**
     * 下标获取Fragment
     */
    fun getFragmentAt(position: Int): Fragment? {
        // Guards before getItemId, which would index tabs out of range.
        if (position < 0 || position >= tabs.size) return null
        val itemId = getItemId(position)
        val tag = "f$itemId"
        return activity.supportFragmentManager.findFragmentByTag(tag)
    }

    fun getTabType(position: Int): TabType {
        return if (position in tabs.indices) tabs[position].type else TabType.NONE
    }

    /**
     * 判断是否已有任一Tab的Fragment就绪
     */
    fun hasFragments(): Boolean {
        for (i in tabs.indices) if (getFragmentAt(i) != null) return true
        return false
    }

    override fun containsItem(itemId: Long): Boolean {
        // Must match getItemId; a type no longer in tabs lets the adapter drop its saved fragment.
        for (tab in tabs) if (tab.type.ordinal.toLong() == itemId) return true
        return false
    }

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        return when (tabs[position].type) {
            TabType.SHARE_FILE_LIST -> ShareSaveFragment().also { fg ->
                val count = tabs.size
                // ShareSaveFragment reads "tabs_count" from its arguments, and reads 0 if it
                // is missing.
                if (fg.arguments == null) fg.arguments = Bundle()
                fg.arguments?.putInt("tabs_count", count)
            }
            TabType.SHARE_UPDATE_LIST -> ShareUpdateFragment()
            TabType.NONE -> Fragment() // 占位
        }
    }

    // Make item identity stable per Tab type
    override fun getItemId(position: Int): Long = tabs[position].type.ordinal.toLong()
}
