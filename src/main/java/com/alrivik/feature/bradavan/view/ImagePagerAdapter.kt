/*
 * Adapts a nullable list of page models to a pager. Each instantiated page gets a view from the
 * creator, is registered as its model's view listener, and is tracked with its position until it
 * is destroyed.
 */
package com.alrivik.feature.bradavan.view

import android.view.View
import android.view.ViewGroup
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.ui.widget.viewpager.BasePagerAdapter

class ImagePagerAdapter(
    private var pageVModels: List<PageVModel>?,
    private val viewCreator: ImagePageViewCreator
) : BasePagerAdapter() {

    /**
     * Position of the page marked active; getCurrentPageView looks it up among the tracked views.
     */
    private var currentIndex: Int = 0

    /**
     * Holds only the currently instantiated pages, each tagged with its index; destroyItem removes
     * them.
     */
    private val pageViews = mutableListOf<PageView>()

    override fun destroyItem(container: ViewGroup, i: Int, item: Any) {
        if (item is PageView) {
            pageViews.remove(item)
            container.removeView(item.view)
        }
    }

    override fun getCount(): Int {
        return pageVModels?.size ?: 0
    }

    override fun getItemPosition(item: Any): Int {
        // Pages that are still tracked report their stored index, so the pager keeps them in
        // place.
        val index = pageViews.indexOf(item)
        return if (index < 0) {
            // position none
            -2
        } else {
            pageViews[index].index
        }
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val pageVModel = pageVModels?.get(i)
        if (pageVModel != null) {
            val pageView = viewCreator.createPageView(pageVModel)
            pageVModel.viewListener = pageView
            pageView.index = i
            pageViews.add(pageView)
            container.addView(pageView.view)
            (pageView as ImagePageView).willShow()
            return pageView
        } else {
            return super.instantiateItem(container, i)
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    fun getCurrentPageView(): PageView? {
        return pageViews.find { it.index == currentIndex }
    }

    /**
     * Only tracked pages are updated, so a page created after this call is not activated by it.
     */
    fun setCurrentIndex(index: Int) {
        currentIndex = index
        for (pageView in pageViews) {
            pageView.setActive(pageView.index == index)
        }
    }

    /**
     * Replaces the list without notifying the pager, and getCount reflects the new size
     * immediately.
     */
    fun setPageVModels(pageVModels: List<PageVModel>?) {
        this.pageVModels = pageVModels
    }
}
