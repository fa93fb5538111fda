/*
 * Pages a list of prebuilt PhotoViewContainer views through a ViewPager, using each view itself as
 * its page key.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class PhotoViewPagerAdapter(private var mData: List<PhotoViewContainer>): PagerAdapter() {

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * Identity match holds because instantiateItem returns the view itself.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * A view missing from the list reports POSITION_NONE, so the pager drops it.
     */
    override fun getItemPosition(`object`: Any): Int {
        val i = mData.indexOf(`object`)
        return if (i < 0) POSITION_NONE else i
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        mData[position].apply {
            // A view takes only one parent, so detach it first or addView throws.
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            container.addView(this)
            return this
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
