/*
 * Feeds a fixed list of prebuilt PhotoFragmentContainer instances to a pager. Each position gets
 * one page, and the adapter returns the stored fragment instead of creating a new one.
 */
package com.alrivik.feature.quamera.photoviewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PhotoPagerAdapter(
    private var mData: List<PhotoFragmentContainer>,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Fragment {
        return mData[position]
    }

}
