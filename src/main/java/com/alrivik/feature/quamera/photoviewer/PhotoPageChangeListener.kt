/*
 * A page-change listener for the photo viewer pager that keeps the surrounding UI in step with the
 * shared PhotoViewerConfig state. While paging, it slides a transition view across the indicator
 * dots. On selection it stores the position, syncs the ViewPager2 or RecyclerView held in
 * scrollViewRef, and updates the index text. After 200 ms it hands display data to the current
 * page's fragment. The views are held in Ref.ObjectRef wrappers, so they can be set or cleared
 * after the listener is built.
 */
package com.alrivik.feature.quamera.photoviewer

import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref
import java.util.Timer
import java.util.TimerTask

class PhotoPageChangeListener(
    val transitionView: Ref.ObjectRef<View?>,
    private val indicatorContainer: Ref.ObjectRef<LinearLayout?>,
    private val currentIndexTextView: Ref.ObjectRef<TextView?>,
): ViewPager.OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {
    }
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // There is nothing to move until the transition view has been assigned.
        if(transitionView.element == null){
            return
        }
        // A single item has no second dot to measure the spacing against.
        if(PhotoViewerConfig.srcData.size >1) {
            try {
                val dotContainer = indicatorContainer.element!!
                // The spacing is taken from the first two dots. For example, dots at x=0 and x=24
                // give 24, and position 2 with offset 0.5 gives a translationX of 2*24+12=60.
                val slideWidth = dotContainer.getChildAt(1).x - dotContainer.getChildAt(0).x
                transitionView.element!!.apply {
                    translationX = position * slideWidth + (slideWidth * positionOffset)
                }
            } catch (e:Exception){}
        }
    }
    override fun onPageSelected(position: Int) {
        // Everything after this reads PhotoViewerConfig.currentPosition rather than the position
        // argument.
        PhotoViewerConfig.setPosition(position)
        val oldScrollViewRef = PhotoViewerConfig.scrollViewRef
        if (oldScrollViewRef?.get() is ViewPager2) {
            (oldScrollViewRef.get() as ViewPager2).setCurrentItem(
                PhotoViewerConfig.currentPosition,
                true
            )
        }
        val scrollView = PhotoViewerConfig.scrollViewRef?.get()
        if (scrollView is AbsListView) {
            // AbsListView 无需处理
        } else if (scrollView is RecyclerView) {
            val layoutManager: RecyclerView.LayoutManager? = scrollView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // It scrolls only when the selected item is outside the visible range, so a
                // visible item stays where it is.
                if (PhotoViewerConfig.currentPosition < layoutManager.findFirstVisibleItemPosition() || PhotoViewerConfig.currentPosition > layoutManager.findLastVisibleItemPosition()) {
                    layoutManager.scrollToPosition(PhotoViewerConfig.currentPosition)
                }
            } else if (layoutManager is GridLayoutManager) {
                if (PhotoViewerConfig.currentPosition < layoutManager.findFirstVisibleItemPosition() || PhotoViewerConfig.currentPosition > layoutManager.findLastVisibleItemPosition()) {
                    layoutManager.scrollToPosition(PhotoViewerConfig.currentPosition)
                }
            }
        }
        if (currentIndexTextView.element != null) {
            // The text is one-based; for example, position 0 of 5 shows 1/5.
            currentIndexTextView.element!!.text = "${PhotoViewerConfig.currentPosition + 1}/${PhotoViewerConfig.srcData.size}"
        }
        // The update runs on a Timer thread 200 ms later. currentPosition and the page view's
        // measured size are read when it runs, not when it was scheduled.
        val t = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                try {
                    val data = PhotoViewerConfig.srcData[PhotoViewerConfig.currentPosition]
                    if (data != null) {
                        val f = PhotoViewerConfig.fragments[PhotoViewerConfig.currentPosition] as PhotoFragmentContainer
                        f.setPhotoData(
                            intArrayOf(
                                PhotoViewerConfig.getPageView().measuredWidth,
                                PhotoViewerConfig.getPageView().measuredHeight
                            ),
                            PhotoViewerConfig.getExitLocation(),
                            data,
                            false,
                            PhotoViewerConfig.getPhotoMeta(PhotoViewerConfig.currentPosition)
                        )
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
        t.schedule(task, 200)
    }
}
