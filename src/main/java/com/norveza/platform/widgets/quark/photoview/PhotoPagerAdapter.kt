/*
 * Turns the items list into ViewPager pages by creating one RemotePhotoView per pair and binding
 * it with the pair's first and second strings. Assigning items notifies the pager. Because
 * getItemPosition always returns POSITION_NONE, every live page is destroyed and recreated on each
 * refresh. Created pages are tracked in viewsByPosition until destroyItem removes them.
 */
package com.norveza.platform.widgets.quark.photoview

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import callback.BiCallback

class PhotoPagerAdapter : PagerAdapter() {

    /** 图片 Pair 列表，设置后刷新页面 */
    var items: List<Pair<String, String>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** position → RemotePhotoView */
    val viewsByPosition: MutableMap<Int, RemotePhotoView> = mutableMapOf()

    /** 图片加载回调：参数 = PhotoView, Drawable */
    var imageLoadCallback: (BiCallback<PhotoView?, Drawable?, Unit>)? = null

    /** 回调：参数 = position, PhotoView */
    var longClickCallback: (BiCallback<Int, PhotoView, Unit>)? = null

    /** 视图创建回调：参数 = RemotePhotoView, PhotoView */
    var viewCreatedCallback: (BiCallback<RemotePhotoView?, PhotoView, Unit>)? = null

    override fun getCount(): Int = items?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /** 返回 POSITION_NONE 强制 destroyItem/instantiateItem，确保显示最新数据 */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A position with no item gives null, so the page is still created and bound with two
        // nulls.
        val item = items?.getOrNull(position)
        val remoteView = RemotePhotoView(container.context)
        // This runs before the layout params, the load callback and the long-click listener are
        // applied.
        viewCreatedCallback?.invoke(remoteView, remoteView.photoView)
        remoteView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The callback is read when the page is created, so replacing imageLoadCallback later
        // affects only pages created after that.
        remoteView.setOnImageLoad(imageLoadCallback)
        container.addView(remoteView)
        remoteView.bind(item?.first, item?.second)
        remoteView.photoView.setOnLongClickListener(
            PhotoLongClickListener(remoteView, this, container, item, position)
        )
        viewsByPosition[position] = remoteView
        return remoteView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        viewsByPosition.remove(position)
    }
}
