/*
 * Keeps a weakly held pool of map navigation views so that detached views can be reused or
 * destroyed, and uses the pool to fill map snapshot placeholders. collectNavViews returns the live
 * pooled views sorted from earliest to latest detach time. obtainNavView and trimNavViews both
 * work on the detached subset. handleScreenshots walks a layout and copies state from matching
 * pooled maps into the placeholders found there.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import weakref.WeakReferenceList

object MDAMapHelper {
    /**
     * Views are held weakly, so get can return null for a collected view; every loop over the pool
     * skips those entries.
     */
    private val navViewPool: WeakReferenceList<MDAMapNavView> = WeakReferenceList<MDAMapNavView>()

    fun trimNavViews() {
        val navViewList = collectNavViews(false)
        // 销毁 2 个以上的，只保留最近销毁的 2 个
        while (navViewList.size > 2) {
            // Index 0 is the earliest detached view, so with five detached views the three oldest
            // are destroyed and the two newest are kept.
            navViewList.removeAt(0).destroyMap()
        }
    }

    fun obtainNavView(context: Context): MDAMapNavView {
        val navViews = collectNavViews(false)
        // Reuses the view that was detached longest ago; a new view is created only when no
        // detached one exists.
        val first = navViews.firstOrNull()
        return if (first != null) {
            // 重用已有的
            first.clearRoute()
            first
        } else {
            val navView = MDAMapNavView(context)
            navViewPool.add(navView)
            navView
        }
    }

    fun releaseNavView(mapNavView: MDAMapNavView) {
        // Once removed, the view is no longer reused, trimmed or used for screenshots.
        navViewPool.remove(mapNavView)
    }

    fun collectNavViews(all: Boolean): ArrayList<MDAMapNavView> {
        val navViews = ArrayList<MDAMapNavView>()
        val size = navViewPool.size()
        for (i in 0 until size) {
            val navView = navViewPool.get(i)
            // With all false, only views with a positive detach time are included; a time of zero
            // counts as still attached.
            if (navView != null && (all || navView.onDetachedFromWindowTime > 0)) {
                navViews.add(navView)
            }
        }
        if (navViews.size > 1) {
            navViews.sortWith(DetachTimeComparator())
        }
        return navViews
    }

    /**
     * Checks the view itself, then recurses depth first, so results follow pre-order layout order;
     * a null view gives an empty list.
     */
    fun <T : Any> findViewsOfType(view: View?, parentCheckType: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()
        if (view == null) return result
        if (parentCheckType.isInstance(view)) {
            result.add(parentCheckType.cast(view))
        }
        if (view is ViewGroup) {
            val childCount: Int = view.childCount
            for (i in 0 until childCount) {
                val innerResult = findViewsOfType(view.getChildAt(i), parentCheckType)
                if (innerResult.isNotEmpty()) {
                    result.addAll(innerResult)
                }
            }
        }
        return result
    }

    // 查找已加载完成且仍附着在窗口上的同一数据的地图实例
    private fun findLoadedNavView(dataId: String): MDAMapNavView? {
        val size = navViewPool.size()
        for (i in 0 until size) {
            val navView = navViewPool.get(i)
            if (navView != null
                && navView.dataId == dataId
                && navView.mapLoaded
                && navView.onDetachedFromWindowTime == 0L
            ) {
                return navView
            }
        }
        return null
    }

    suspend fun handleScreenshots(wrapperView: LinearLayout) {
        findViewsOfType(wrapperView, MDAMapNavView::class.java).forEach { mapView ->
            mapView.clearRoute()
        }
        val placeHolderSet: ArrayList<MapSnapshotImageView> =
            findViewsOfType(wrapperView, MapSnapshotImageView::class.java)
        // 获取最新的截图
        for (snapshot in placeHolderSet) {
            // Skips placeholders with an empty data id. If no loaded, attached map matches, or the
            // capture returns null, the placeholder's bitmap is left unchanged.
            if (snapshot.dataId.isNotEmpty()) {
                val latestMap: MDAMapNavView? = findLoadedNavView(snapshot.dataId)
                if (latestMap != null) {
                    snapshot.setTrafficType(latestMap.trafficType)
                    // 使用内部截图功能
                    latestMap.captureScreenshot()?.let { bmp ->
                        snapshot.setMapSnapshotBitmap(bmp)
                    }
                }
            }
        }
    }

    internal class DetachTimeComparator : Comparator<MDAMapNavView> {
        override fun compare(o1: MDAMapNavView, o2: MDAMapNavView): Int {
            // Sorts in ascending order of detach time, and sortWith is stable, so views with equal
            // times keep their pool order.
            return compareValues(
                o1.onDetachedFromWindowTime,
                o2.onDetachedFromWindowTime
            )
        }
    }
}
